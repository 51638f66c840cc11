// Stand-in of the host API: the host enumeration of fields of a market instrument leg.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumMarketInstrumentLegFieldId implements EnumBase {
	Notional(0),
	ProjectionIdx(1),
	DiscountingIdx(2),
	YieldBasis(3),
	RollConvention(4);

	private final int value;

	private EnumMarketInstrumentLegFieldId(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumMarketInstrumentLegFieldId retrieve(int value) {
		for (EnumMarketInstrumentLegFieldId e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumMarketInstrumentLegFieldId");
	}
}
