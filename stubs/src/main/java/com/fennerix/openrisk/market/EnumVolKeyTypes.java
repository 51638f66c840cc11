// Stand-in of the host API: the host enumeration of volatility key types.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumVolKeyTypes implements EnumBase {
	Expiration(0),
	Maturity(1),
	Strike(2);

	private final int value;

	private EnumVolKeyTypes(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumVolKeyTypes retrieve(int value) {
		for (EnumVolKeyTypes e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumVolKeyTypes");
	}
}
