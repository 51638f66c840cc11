// Stand-in of the host API: the host enumeration of element modification kinds.
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumModificationElement implements EnumBase {
	Index(0);

	private final int value;

	private EnumModificationElement(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumModificationElement retrieve(int value) {
		for (EnumModificationElement e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumModificationElement");
	}
}
