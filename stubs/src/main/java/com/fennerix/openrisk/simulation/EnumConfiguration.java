// Stand-in of the host API: the host enumeration of scenario configuration kinds.
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumConfiguration implements EnumBase {
	Date(0),
	Result(1),
	VolumetricIndex(2);

	private final int value;

	private EnumConfiguration(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumConfiguration retrieve(int value) {
		for (EnumConfiguration e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumConfiguration");
	}
}
