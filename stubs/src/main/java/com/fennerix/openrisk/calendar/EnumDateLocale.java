// Stand-in of the host API: date locales.
package com.fennerix.openrisk.calendar;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumDateLocale implements EnumBase {
	Us(0);

	private final int value;

	private EnumDateLocale(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
