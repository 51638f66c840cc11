// Stand-in of the host API: a table enumeration.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumColumnOperation implements EnumBase {
	Sum, Average, Min, Max, Count;

	public int getValue() {
		return ordinal();
	}

	public String getName() {
		return name();
	}
}
