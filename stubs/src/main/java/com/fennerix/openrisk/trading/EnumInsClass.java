// Stand-in of the host API: the host's enumeration EnumInsClass.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumInsClass implements EnumBase {
	Shared(1),
	Unique(2);

	private final int value;

	private EnumInsClass(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getName() {
		return name();
	}

	/** The constant with this value, or null when there is none. */
	public static EnumInsClass retrieve(int value) {
		for (EnumInsClass constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}
}
