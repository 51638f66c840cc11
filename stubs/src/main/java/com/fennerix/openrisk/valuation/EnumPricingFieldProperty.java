// Stand-in of the host API: the host's enumeration EnumPricingFieldProperty.
package com.fennerix.openrisk.valuation;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumPricingFieldProperty implements EnumBase {
	SolverLow(1),
	SolverHigh(2),
	SolverMult(3);

	private final int value;

	private EnumPricingFieldProperty(int value) {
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
