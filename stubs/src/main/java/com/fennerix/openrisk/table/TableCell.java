// Stand-in of the host API: a cell of a table.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.utility.Disposable;

import java.util.Date;

public class TableCell implements Disposable {

	private final StaticTable table;
	private final int col;
	private final int row;

	TableCell(StaticTable table, int col, int row) {
		this.table = table;
		this.col = col;
		this.row = row;
	}

	public int getColumnId() {
		return col;
	}

	public int getRowId() {
		return row;
	}

	public EnumColType getType() {
		return table.ctype(col);
	}

	public int getInt() {
		return table.getInt(col, row);
	}

	public double getDouble() {
		return table.getDouble(col, row);
	}

	public String getString() {
		return table.getString(col, row);
	}

	public Date getDate() {
		return table.getDate(col, row);
	}

	public Date asDate() {
		return table.asDate(col, row);
	}

	public Table getTable() {
		return table.getTable(col, row);
	}

	public void setInt(int value) {
		table.setInt(col, row, value);
	}

	public void setDouble(double value) {
		table.setDouble(col, row, value);
	}

	public void setString(String value) {
		table.setString(col, row, value);
	}

	public void setDate(Date value) {
		table.setDate(col, row, value);
	}

	public void setTable(Table value) {
		table.setTable(col, row, value);
	}

	/** Takes the other cell's value. */
	public void set(TableCell other) {
		table.put(col, row, ConstTable.copyValue(other.table.raw(other.col, other.row)));
	}

	public String toString() {
		return table.getString(col, row);
	}

	public void dispose() {
		// the cell stays with its table
	}
}
