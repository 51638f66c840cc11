// Stand-in internal (not a host class): what a field enumeration constant says about where its value lives.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.utility.EnumBase;

interface FieldSpec extends EnumBase {

	/** The database column holding the value, or null when the field does not apply. */
	String getColumn();

	/** The reference table of the field's ids, or null for a plain value. */
	EnumReferenceTable getRefTable();
}
