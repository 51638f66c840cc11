// Stand-in of the host API: categories of files in the host file system.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumDirUserfile implements EnumBase {
	Table(1),
	Text(2),
	Xml(3);

	private final int value;

	private EnumDirUserfile(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
