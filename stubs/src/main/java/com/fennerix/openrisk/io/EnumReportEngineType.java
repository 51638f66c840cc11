// Stand-in of the host API: report engines.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumReportEngineType implements EnumBase {
	CrystalReportEngine(1);

	private final int value;

	private EnumReportEngineType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
