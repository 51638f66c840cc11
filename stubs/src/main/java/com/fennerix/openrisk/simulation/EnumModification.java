// Stand-in of the host API: the host enumeration of scenario modification kinds.
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumModification implements EnumBase {
	IndexInput(0),
	IndexEffective(1),
	IndexOutput(2),
	IndexDeltaShift(3),
	IndexOutputDeltaShift(4),
	Volatility(5),
	Correlation(6);

	private final int value;

	private EnumModification(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumModification retrieve(int value) {
		for (EnumModification e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumModification");
	}
}
