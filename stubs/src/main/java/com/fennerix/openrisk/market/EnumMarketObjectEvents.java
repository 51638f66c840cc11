// Stand-in of the host API: the host enumeration of market object events.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumMarketObjectEvents implements EnumBase {
	Refresh(0),
	Load(1),
	Save(2);

	private final int value;

	private EnumMarketObjectEvents(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumMarketObjectEvents retrieve(int value) {
		for (EnumMarketObjectEvents e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumMarketObjectEvents");
	}
}
