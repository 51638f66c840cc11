// Stand-in of the host API: the host enumeration of volatility modification kinds.
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumModificationVolatility implements EnumBase {
	Input(0);

	private final int value;

	private EnumModificationVolatility(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumModificationVolatility retrieve(int value) {
		for (EnumModificationVolatility e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumModificationVolatility");
	}
}
