// Stand-in of the host API: the host's enumeration EnumFixedFloat.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumFixedFloat implements EnumBase {
	FixedRate(0),
	FloatRate(1);

	private final int value;

	private EnumFixedFloat(int value) {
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
	public static EnumFixedFloat retrieve(int value) {
		for (EnumFixedFloat constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}
}
