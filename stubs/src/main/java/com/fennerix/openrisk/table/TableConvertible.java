// Stand-in of the host API: an object that can be turned into a table.
package com.fennerix.openrisk.table;

public interface TableConvertible {

	Table asTable();
}
