// Stand-in of the host API: the host enumeration of bid, mid or offer side of market data.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumBmo implements EnumBase {
	Bid(0),
	Mid(1),
	Offer(2);

	private final int value;

	private EnumBmo(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumBmo retrieve(int value) {
		for (EnumBmo e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumBmo");
	}
}
