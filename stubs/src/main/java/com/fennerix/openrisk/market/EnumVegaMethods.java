// Stand-in of the host API: the host enumeration of vega bump methods.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumVegaMethods implements EnumBase {
	ByCell(0),
	ByRow(1),
	ByCol(2);

	private final int value;

	private EnumVegaMethods(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumVegaMethods retrieve(int value) {
		for (EnumVegaMethods e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumVegaMethods");
	}
}
