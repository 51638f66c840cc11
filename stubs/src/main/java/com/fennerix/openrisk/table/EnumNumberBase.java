// Stand-in of the host API: a table enumeration.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumNumberBase implements EnumBase {
	BaseNotnl;

	public int getValue() {
		return ordinal();
	}

	public String getName() {
		return name();
	}
}
