// Stand-in of the host API: the host enumeration of how a grid point delta shift is applied.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumGptShift implements EnumBase {
	RawInput(0),
	EffectiveInput(1);

	private final int value;

	private EnumGptShift(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumGptShift retrieve(int value) {
		for (EnumGptShift e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumGptShift");
	}
}
