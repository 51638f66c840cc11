// Stand-in of the host API: the host's enumeration EnumSettleType.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumSettleType implements EnumBase {
	Cash(1),
	Physical(2);

	private final int value;

	private EnumSettleType(int value) {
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
	public static EnumSettleType retrieve(int value) {
		for (EnumSettleType constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}
}
