// Stand-in of the host API: the host's enumeration EnumBuySell.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumBuySell implements EnumBase {
	Buy(0),
	Sell(1);

	private final int value;

	private EnumBuySell(int value) {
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

	/** The constant with this value, or null when there is none. */
	public static EnumBuySell retrieve(int value) {
		for (EnumBuySell constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}
}
