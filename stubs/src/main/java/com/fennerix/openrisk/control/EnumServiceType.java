// Stand-in of the host API: kinds of host services.
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumServiceType implements EnumBase {
	RevalService(1),
	RiskpakService(2);

	private final int value;

	private EnumServiceType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
