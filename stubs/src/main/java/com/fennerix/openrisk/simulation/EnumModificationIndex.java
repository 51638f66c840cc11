// Stand-in of the host API: the host enumeration of index modification kinds.
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumModificationIndex implements EnumBase {
	Input(0),
	Effective(1),
	Output(2),
	DeltaShift(3),
	OutputDeltaShift(4);

	private final int value;

	private EnumModificationIndex(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumModificationIndex retrieve(int value) {
		for (EnumModificationIndex e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumModificationIndex");
	}
}
