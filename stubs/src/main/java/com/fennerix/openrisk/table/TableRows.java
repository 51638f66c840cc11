// Stand-in of the host API: the rows of a table, in order.
package com.fennerix.openrisk.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableRows implements Iterable<TableRow> {

	private final Table table;

	TableRows(Table table) {
		this.table = table;
	}

	public Iterator<TableRow> iterator() {
		List<TableRow> list = new ArrayList<TableRow>();
		for (int r = 0; r < table.rc(); r++) {
			list.add(new TableRow(table, r));
		}
		return list.iterator();
	}
}
