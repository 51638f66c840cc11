// Stand-in of the host API: debug levels, lowest first.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumDebugLevel implements EnumBase {
	Disabled(0),
	Low(1),
	Medium(2),
	High(3);

	private final int value;

	private EnumDebugLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
