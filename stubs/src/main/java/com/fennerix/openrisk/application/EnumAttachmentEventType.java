// Stand-in of the host API: kinds of attachment events.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumAttachmentEventType implements EnumBase {
	Attached(1),
	Detached(2),
	Shutdown(3);

	private final int value;

	private EnumAttachmentEventType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
