// Stand-in of the host API: the host enumeration of the dimensions of a volatility layer.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumVarianceDimension implements EnumBase {
	Row(0),
	Col(1);

	private final int value;

	private EnumVarianceDimension(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumVarianceDimension retrieve(int value) {
		for (EnumVarianceDimension e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumVarianceDimension");
	}
}
