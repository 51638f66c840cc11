// Stand-in of the host API: host debug types.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumOlfDebugType implements EnumBase {
	Opencomponent(1);

	private final int value;

	private EnumOlfDebugType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
