// Stand-in of the host API: the host's enumeration EnumPricingField.
package com.fennerix.openrisk.valuation;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumPricingField implements EnumBase {
	Pv(1),
	BasePv(2),
	Notional(3),
	Price(4),
	Rate(5),
	Spread(6),
	SwapRate(7),
	Volatility(8);

	private final int value;

	private EnumPricingField(int value) {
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
