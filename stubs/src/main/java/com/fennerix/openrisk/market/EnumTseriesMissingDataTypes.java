// Stand-in of the host API: the host enumeration of ways of filling missing time series values.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumTseriesMissingDataTypes implements EnumBase {
	None(0),
	Previous(1),
	Interpolate(2);

	private final int value;

	private EnumTseriesMissingDataTypes(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumTseriesMissingDataTypes retrieve(int value) {
		for (EnumTseriesMissingDataTypes e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumTseriesMissingDataTypes");
	}
}
