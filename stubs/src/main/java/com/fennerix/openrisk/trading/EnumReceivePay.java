// Stand-in of the host API: the host's enumeration EnumReceivePay.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumReceivePay implements EnumBase {
	Receive(0),
	Pay(1);

	private final int value;

	private EnumReceivePay(int value) {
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
	public static EnumReceivePay retrieve(int value) {
		for (EnumReceivePay constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}
}
