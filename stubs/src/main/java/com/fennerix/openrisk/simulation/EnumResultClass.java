// Stand-in of the host API: the host enumeration of result classes.
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumResultClass implements EnumBase {
	Tran(0),
	TranLeg(1),
	TranCum(2),
	Gen(3);

	private final int value;

	private EnumResultClass(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumResultClass retrieve(int value) {
		for (EnumResultClass e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumResultClass");
	}
}
