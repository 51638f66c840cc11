// Stand-in of the host API: the common face of the host's enumerations.
package com.fennerix.openrisk.utility;

public interface EnumBase {

	int getValue();

	String getName();
}
