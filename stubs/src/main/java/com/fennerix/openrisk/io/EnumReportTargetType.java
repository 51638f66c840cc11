// Stand-in of the host API: targets a report can be sent to.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumReportTargetType implements EnumBase {
	Viewer(1),
	Printer(2),
	CSVFile(3),
	DOCFile(4),
	HTMLFile(5),
	PDFFile(6),
	RPTFile(7),
	RTFFile(8),
	TSVFile(9),
	XLSFile(10);

	private final int value;

	private EnumReportTargetType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
