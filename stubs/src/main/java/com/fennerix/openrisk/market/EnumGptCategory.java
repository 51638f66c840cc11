// Stand-in of the host API: the host enumeration of grid point categories.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumGptCategory implements EnumBase {
	Cash(0),
	Future(1),
	Swap(2),
	Spread(3),
	Other(4);

	private final int value;

	private EnumGptCategory(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumGptCategory retrieve(int value) {
		for (EnumGptCategory e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumGptCategory");
	}
}
