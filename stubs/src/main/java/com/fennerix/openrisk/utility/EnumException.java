// Stand-in of the host API: thrown when an enumeration has no constant for a value.
package com.fennerix.openrisk.utility;

public class EnumException extends Exception {

	private static final long serialVersionUID = 1L;

	public EnumException(int value, String enumName) {
		super("No constant " + value + " in " + enumName);
	}
}
