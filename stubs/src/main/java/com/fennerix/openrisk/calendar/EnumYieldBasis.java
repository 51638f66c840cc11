// Stand-in of the host API: yield bases (day count conventions).
package com.fennerix.openrisk.calendar;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumYieldBasis implements EnumBase {
	Act365Fixed(1),
	Bd252Fixed(2),
	Yb30360(3);

	private final int value;

	private EnumYieldBasis(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
