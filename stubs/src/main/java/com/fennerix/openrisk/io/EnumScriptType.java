// Stand-in of the host API: kinds of host scripts.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumScriptType implements EnumBase {
	Standard(1);

	private final int value;

	private EnumScriptType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
