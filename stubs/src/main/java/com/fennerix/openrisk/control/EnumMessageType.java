// Stand-in of the host API: kinds of notify messages.
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumMessageType implements EnumBase {
	AfeQueryRequest(1);

	private final int value;

	private EnumMessageType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
