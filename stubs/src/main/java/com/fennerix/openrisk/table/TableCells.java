// Stand-in of the host API: the cells of a column or of a row, in order.
package com.fennerix.openrisk.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableCells implements Iterable<TableCell> {

	private final StaticTable table;
	/** The column (when row is -1) or the row (when col is -1) the cells are of. */
	private final int col;
	private final int row;

	TableCells(StaticTable table, int col, int row) {
		this.table = table;
		this.col = col;
		this.row = row;
	}

	public Iterator<TableCell> iterator() {
		List<TableCell> list = new ArrayList<TableCell>();
		if (row < 0) {
			for (int r = 0; r < table.rc(); r++) {
				list.add(new TableCell(table, col, r));
			}
		} else {
			for (int c = 0; c < table.cc(); c++) {
				list.add(new TableCell(table, c, row));
			}
		}
		return list.iterator();
	}
}
