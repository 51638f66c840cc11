// Stand-in of the host API: the host's enumeration EnumRiskLimit.
package com.fennerix.openrisk.limits;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumRiskLimit implements EnumBase {
	Unsecured(1);

	private final int value;

	private EnumRiskLimit(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getName() {
		return name();
	}
}
