// Stand-in of the host API: the columns of a table, in order.
package com.fennerix.openrisk.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableColumns implements Iterable<TableColumn> {

	private final Table table;

	TableColumns(Table table) {
		this.table = table;
	}

	public Iterator<TableColumn> iterator() {
		List<TableColumn> list = new ArrayList<TableColumn>();
		for (int c = 0; c < table.cc(); c++) {
			list.add(new TableColumn(table, c));
		}
		return list.iterator();
	}

	public void removeColumn(String colName) {
		table.removeColumn(colName);
	}
}
