// Stand-in of the host API: kinds of saved queries.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumQueryType implements EnumBase {
	Transaction(1);

	private final int value;

	private EnumQueryType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
