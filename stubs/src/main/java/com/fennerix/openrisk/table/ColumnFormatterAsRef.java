// Stand-in of the host API: shows a column's ids as the names of a reference table.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;

public class ColumnFormatterAsRef extends ColumnFormatter {

	private final EnumReferenceTable referenceTable;

	ColumnFormatterAsRef(EnumReferenceTable referenceTable) {
		this.referenceTable = referenceTable;
	}

	String format(Object value) {
		if (!(value instanceof Number)) {
			return ConstTable.asText(value);
		}
		int id = ((Number) value).intValue();
		ReferenceChoices choices = StaticTable.choices(referenceTable);
		return choices.isValid(id) ? choices.getName(id) : String.valueOf(id);
	}
}
