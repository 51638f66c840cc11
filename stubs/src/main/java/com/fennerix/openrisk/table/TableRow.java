// Stand-in of the host API: a row of a table (its number at the time it was taken).
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.utility.Disposable;

public class TableRow implements Disposable {

	private final StaticTable table;
	private final int row;

	TableRow(StaticTable table, int row) {
		this.table = table;
		this.row = row;
	}

	public int getNumber() {
		return row;
	}

	public String getName() {
		return table.rname(row);
	}

	public void setName(String name) {
		table.putRowName(row, name);
	}

	public Object[] getValues() {
		return table.getRowValues(row);
	}

	public TableCell getCell(int col) {
		table.checkCol(col);
		return new TableCell(table, col, row);
	}

	public TableCell getCell(String colName) {
		return new TableCell(table, table.col(colName), row);
	}

	public TableCells getCells() {
		return new TableCells(table, -1, row);
	}

	/** Copies another row of the table over this one. */
	public void copyData(int fromRow) {
		copyFrom(table, fromRow);
	}

	/** Copies another row (of any table) over this one, column by column in order. */
	public void copyData(TableRow from) {
		copyFrom(from.table, from.row);
	}

	private void copyFrom(ConstTable from, int fromRow) {
		int n = Math.min(table.cc(), from.cc());
		for (int c = 0; c < n; c++) {
			table.put(c, row, ConstTable.copyValue(from.raw(c, fromRow)));
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < table.cc(); c++) {
			sb.append(c == 0 ? "" : "\t").append(table.getString(c, row));
		}
		return sb.toString();
	}

	public void dispose() {
		// the row stays with its table
	}
}
