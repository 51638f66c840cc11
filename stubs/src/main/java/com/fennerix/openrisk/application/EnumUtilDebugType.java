// Stand-in of the host API: utility debug types.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumUtilDebugType implements EnumBase {
	Elog(1);

	private final int value;

	private EnumUtilDebugType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
