// Stand-in of the host API: categories of host scripts.
package com.fennerix.embedded.application;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumScriptCategory implements EnumBase {
	OpsSvcTrade(1);

	private final int value;

	private EnumScriptCategory(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
