// Stand-in of the host API: the host enumeration of grid point input formats.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumGptInputFormat implements EnumBase {
	Percent(0),
	Bps(1),
	Price(2);

	private final int value;

	private EnumGptInputFormat(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumGptInputFormat retrieve(int value) {
		for (EnumGptInputFormat e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumGptInputFormat");
	}
}
