// Stand-in of the host API: security privileges (those the code names or retrieves by value).
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.openrisk.utility.EnumException;

public enum EnumSecurityPrivilege implements EnumBase {
	DirectorySystemSuperuser(1),
	Privilege3017(3017),
	Privilege3602(3602),
	Privilege3604(3604),
	Privilege3612(3612),
	Privilege22074(22074),
	Privilege23000(23000);

	private final int value;

	private EnumSecurityPrivilege(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	/** The privilege with the given value; an unknown value is an error. */
	public static EnumSecurityPrivilege retrieve(int value) {
		for (EnumSecurityPrivilege e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new EnumException(value, "EnumSecurityPrivilege");
	}
}
