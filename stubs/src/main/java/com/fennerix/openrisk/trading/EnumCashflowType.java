// Stand-in of the host API: the host's enumeration EnumCashflowType.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumCashflowType implements EnumBase {
	Interest(1),
	Principal(2),
	Premium(3),
	Upfront(4),
	Proceeds(5),
	BrokerFee(6);

	private final int value;

	private EnumCashflowType(int value) {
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
	public static EnumCashflowType retrieve(int value) {
		for (EnumCashflowType constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}
}
