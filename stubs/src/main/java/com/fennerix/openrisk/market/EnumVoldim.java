// Stand-in of the host API: the host enumeration of volatility dimension kinds.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumVoldim implements EnumBase {
	Expiration(0),
	Maturity(1),
	Strike(2),
	Delay(3),
	Delta(4),
	Tenor(5),
	Label(6),
	Reset(7),
	Time(8);

	private final int value;

	private EnumVoldim(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumVoldim retrieve(int value) {
		for (EnumVoldim e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumVoldim");
	}
}
