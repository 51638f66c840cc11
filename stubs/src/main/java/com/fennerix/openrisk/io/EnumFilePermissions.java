// Stand-in of the host API: file permission bits.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumFilePermissions implements EnumBase {
	Executable(1),
	Writable(2),
	Readable(4);

	private final int value;

	private EnumFilePermissions(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
