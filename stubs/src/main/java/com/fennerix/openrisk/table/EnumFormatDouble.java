// Stand-in of the host API: a table enumeration.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumFormatDouble implements EnumBase {
	None, Notnl, NotnlAcct;

	public int getValue() {
		return ordinal();
	}

	/** The constant whose value is the given one. */
	public static EnumFormatDouble retrieve(int value) {
		for (EnumFormatDouble e : values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumFormatDouble");
	}

	public String getName() {
		return name();
	}
}
