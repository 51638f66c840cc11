// Stand-in of the host API: kinds of host database.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumDatabaseType implements EnumBase {
	H2(0),
	Oracle(1),
	MsSql(2);

	private final int value;

	private EnumDatabaseType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
