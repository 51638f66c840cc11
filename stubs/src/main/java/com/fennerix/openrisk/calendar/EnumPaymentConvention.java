// Stand-in of the host API: payment (business-day) conventions.
package com.fennerix.openrisk.calendar;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumPaymentConvention implements EnumBase {
	None(0),
	Follow(1),
	Preceding(2),
	ModifiedFollow(3);

	private final int value;

	private EnumPaymentConvention(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
