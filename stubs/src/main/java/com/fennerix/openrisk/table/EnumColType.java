// Stand-in of the host API: a table enumeration.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumColType implements EnumBase {
	Int, Double, String, Table, Date, DateTime, Long;

	public int getValue() {
		return ordinal();
	}

	public String getName() {
		return name();
	}
}
