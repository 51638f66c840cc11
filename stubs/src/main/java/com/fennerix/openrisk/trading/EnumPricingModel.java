// Stand-in of the host API: the host's enumeration EnumPricingModel.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumPricingModel implements EnumBase {
	Discounting(1);

	private final int value;

	private EnumPricingModel(int value) {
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
	public static EnumPricingModel retrieve(int value) {
		for (EnumPricingModel constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}

	/** The constant with this name, or null when there is none. */
	public static EnumPricingModel fromName(String name) {
		for (EnumPricingModel constant : values()) {
			if (constant.getName().equals(name)) {
				return constant;
			}
		}
		return null;
	}
}
