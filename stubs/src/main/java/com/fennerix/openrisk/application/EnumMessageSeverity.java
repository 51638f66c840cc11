// Stand-in of the host API: severities of logged messages.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumMessageSeverity implements EnumBase {
	Warning(1),
	Error(2),
	SevereError(3);

	private final int value;

	private EnumMessageSeverity(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
