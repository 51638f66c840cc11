// Stand-in of the host API: the host enumeration of correlation modification kinds.
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumModificationCorrelation implements EnumBase {
	Input(0);

	private final int value;

	private EnumModificationCorrelation(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumModificationCorrelation retrieve(int value) {
		for (EnumModificationCorrelation e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumModificationCorrelation");
	}
}
