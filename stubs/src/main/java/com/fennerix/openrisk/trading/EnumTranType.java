// Stand-in of the host API: the host's enumeration EnumTranType.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumTranType implements EnumBase {
	Trading(0),
	Investing(1);

	private final int value;

	private EnumTranType(int value) {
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
	public static EnumTranType retrieve(int value) {
		for (EnumTranType constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}
}
