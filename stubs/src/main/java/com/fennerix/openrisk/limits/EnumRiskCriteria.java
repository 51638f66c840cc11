// Stand-in of the host API: the host's enumeration EnumRiskCriteria.
package com.fennerix.openrisk.limits;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumRiskCriteria implements EnumBase {
	ExtLentity(1);

	private final int value;

	private EnumRiskCriteria(int value) {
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
