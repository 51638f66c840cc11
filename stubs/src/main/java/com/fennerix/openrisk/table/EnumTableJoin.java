// Stand-in of the host API: a table enumeration.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumTableJoin implements EnumBase {
	Inner, LeftOuter, RightOuter, FullOuter;

	public int getValue() {
		return ordinal();
	}

	public String getName() {
		return name();
	}
}
