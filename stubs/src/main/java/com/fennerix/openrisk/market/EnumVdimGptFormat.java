// Stand-in of the host API: the host enumeration of volatility dimension grid point formats.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumVdimGptFormat implements EnumBase {
	Date(0),
	DateTime(1),
	Time(2),
	Doff(3),
	Rate(4);

	private final int value;

	private EnumVdimGptFormat(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumVdimGptFormat retrieve(int value) {
		for (EnumVdimGptFormat e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumVdimGptFormat");
	}
}
