// Stand-in of the host API: kinds of objects the host imports and exports.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumExportableObject implements EnumBase {
	ExtensionDefinitions(1),
	SimResultAttributes(2),
	SimResultConfigurations(3),
	UserDefinedSimResult(4);

	private final int value;

	private EnumExportableObject(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
