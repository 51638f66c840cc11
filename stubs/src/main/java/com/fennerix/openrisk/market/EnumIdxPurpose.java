// Stand-in of the host API: the host enumeration of index purposes.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumIdxPurpose implements EnumBase {
	Projection(0),
	Discount(1),
	ValueAtRisk(2);

	private final int value;

	private EnumIdxPurpose(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumIdxPurpose retrieve(int value) {
		for (EnumIdxPurpose e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumIdxPurpose");
	}
}
