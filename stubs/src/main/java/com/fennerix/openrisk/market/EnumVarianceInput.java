// Stand-in of the host API: the host enumeration of volatility input sides.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumVarianceInput implements EnumBase {
	Default(0),
	Mid(1),
	Bid(2),
	Offer(3),
	BoSpread(4),
	VegaShift(5);

	private final int value;

	private EnumVarianceInput(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumVarianceInput retrieve(int value) {
		for (EnumVarianceInput e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumVarianceInput");
	}
}
