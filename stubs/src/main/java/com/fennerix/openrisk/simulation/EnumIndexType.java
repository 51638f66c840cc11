// Stand-in of the host API: the host enumeration of index roles in a mapping.
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumIndexType implements EnumBase {
	Discount(0),
	Projection(1);

	private final int value;

	private EnumIndexType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumIndexType retrieve(int value) {
		for (EnumIndexType e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumIndexType");
	}
}
