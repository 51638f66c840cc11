// Stand-in of the host API: the host enumeration of index formats.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumIdxFormat implements EnumBase {
	Rate(0),
	Price(1),
	Discount(2),
	Survival(3);

	private final int value;

	private EnumIdxFormat(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumIdxFormat retrieve(int value) {
		for (EnumIdxFormat e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumIdxFormat");
	}
}
