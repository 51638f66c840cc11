// Stand-in of the host API: the host's enumeration EnumTranStatus.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumTranStatus implements EnumBase {
	Validated(3),
	Matured(4),
	Closeout(22),
	Cancelled(5),
	Template(15);

	private final int value;

	private EnumTranStatus(int value) {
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
	public static EnumTranStatus retrieve(int value) {
		for (EnumTranStatus constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}
}
