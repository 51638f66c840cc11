// Stand-in of the host API: date display formats.
package com.fennerix.openrisk.calendar;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumDateFormat implements EnumBase {
	MdySlash(0);

	private final int value;

	private EnumDateFormat(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
