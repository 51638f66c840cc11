// Stand-in of the host API: the common face of the host's field-id enumerations.
package com.fennerix.openrisk.utility;

public interface EnumRefBase extends EnumBase {
}
