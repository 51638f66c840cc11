// Stand-in of the host API: a table enumeration.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumFormatDateTime implements EnumBase {
	Date;

	public int getValue() {
		return ordinal();
	}

	public String getName() {
		return name();
	}
}
