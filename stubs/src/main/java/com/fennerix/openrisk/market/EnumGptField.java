// Stand-in of the host API: the host enumeration of the fields of a grid point.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumGptField implements EnumBase {
	UserInput(0),
	EffInput(1),
	Close(2),
	Change(3),
	Spread(4),
	BOSpread(5),
	Adj(6),
	Beta(7),
	Lag(8),
	DefLoad(9),
	ExpLoad(10);

	private final int value;

	private EnumGptField(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumGptField retrieve(int value) {
		for (EnumGptField e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumGptField");
	}
}
