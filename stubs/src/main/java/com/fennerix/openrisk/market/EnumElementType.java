// Stand-in of the host API: the host enumeration of the kinds of market elements.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumElementType implements EnumBase {
	Index(0),
	YieldCurve(1),
	ForwardCurve(2),
	SuperIndex(3),
	PriceLookup(4),
	Volatility(5),
	Correlation(6);

	private final int value;

	private EnumElementType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumElementType retrieve(int value) {
		for (EnumElementType e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumElementType");
	}
}
