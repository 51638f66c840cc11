// Stand-in of the host API: shows a column's values as their text.
package com.fennerix.openrisk.table;

public class ColumnFormatterAsString extends ColumnFormatter {

	ColumnFormatterAsString() {
	}

	String format(Object value) {
		return ConstTable.asText(value);
	}
}
