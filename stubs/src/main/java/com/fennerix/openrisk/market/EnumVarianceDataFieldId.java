// Stand-in of the host API: the host enumeration of variance data fields.
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumVarianceDataFieldId implements EnumBase {
	VersionId(0);

	private final int value;

	private EnumVarianceDataFieldId(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumVarianceDataFieldId retrieve(int value) {
		for (EnumVarianceDataFieldId e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumVarianceDataFieldId");
	}
}
