// Stand-in of the host API: the host enumeration of scenario mapping kinds.
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumMapping implements EnumBase {
	DiscountIndex(0),
	ProjectionIndex(1);

	private final int value;

	private EnumMapping(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumMapping retrieve(int value) {
		for (EnumMapping e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumMapping");
	}
}
