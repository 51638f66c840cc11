// Stand-in of the host API: the host enumeration of time series data kinds.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumTseriesDataCfgTypes implements EnumBase {
	Index(0),
	Vol(1);

	private final int value;

	private EnumTseriesDataCfgTypes(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumTseriesDataCfgTypes retrieve(int value) {
		for (EnumTseriesDataCfgTypes e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumTseriesDataCfgTypes");
	}
}
