// Stand-in of the host API: host modules whose console can be listened to.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumModule implements EnumBase {
	AllModules(0);

	private final int value;

	private EnumModule(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
