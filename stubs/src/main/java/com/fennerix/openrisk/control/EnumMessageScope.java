// Stand-in of the host API: scopes of notify messages.
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumMessageScope implements EnumBase {
	Local(1),
	Global(2);

	private final int value;

	private EnumMessageScope(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
