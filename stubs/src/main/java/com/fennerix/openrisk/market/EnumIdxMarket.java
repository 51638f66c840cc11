// Stand-in of the host API: the host enumeration of index markets.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumIdxMarket implements EnumBase {
	FixedIncome(0),
	Fx(1),
	Equity(2),
	Commodities(3),
	Credit(4),
	Recovery(5);

	private final int value;

	private EnumIdxMarket(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumIdxMarket retrieve(int value) {
		for (EnumIdxMarket e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumIdxMarket");
	}
}
