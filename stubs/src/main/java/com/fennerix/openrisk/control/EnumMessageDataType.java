// Stand-in of the host API: kinds of data a notify message carries.
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumMessageDataType implements EnumBase {
	Table(1),
	String(2);

	private final int value;

	private EnumMessageDataType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
