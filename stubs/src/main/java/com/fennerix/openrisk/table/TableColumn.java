// Stand-in of the host API: a column of a table (it keeps to its column as others are inserted or removed).
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.Disposable;

import java.util.Date;

public class TableColumn implements Disposable {

	private final StaticTable table;
	private final ConstTable.Column column;
	private final int taken;

	TableColumn(StaticTable table, int col) {
		this.table = table;
		this.column = table.ownColumn(col);
		this.taken = col;
	}

	/** The column's number now: it follows its column when others are inserted or removed before it. */
	private int col() {
		for (int i = 0; i < table.cc(); i++) {
			if (table.ownColumn(i) == column) {
				return i;
			}
		}
		return taken;
	}

	public int getNumber() {
		return col();
	}

	public String getName() {
		return table.cname(col());
	}

	public void setName(String name) {
		table.ownColumn(col()).name = name.trim();
	}

	public EnumColType getType() {
		return table.ctype(col());
	}

	public int getRowCount() {
		return table.rc();
	}

	public TableCell getCell(int row) {
		table.checkRow(row);
		return new TableCell(table, col(), row);
	}

	public TableCell getCell(String rowName) {
		int row = table.getRowId(rowName);
		if (row < 0) {
			throw new OpenRiskException("No row named '" + rowName + "'");
		}
		return new TableCell(table, col(), row);
	}

	public TableCells getCells() {
		return new TableCells(table, col(), -1);
	}

	public void setFormatter(ColumnFormatter formatter) {
		if (!(table instanceof Table)) {
			throw new OpenRiskException("A view's columns take no formatter");
		}
		((Table) table).getFormatter().setColumnFormatter(col(), formatter);
	}

	public void clearValues() {
		table.clearColumnValues(col());
	}

	/** Copies the values of another column of the table into this one. */
	public void copyData(int fromCol) {
		copyFrom(table, fromCol);
	}

	/** Copies the values of another column (of any table) into this one, row by row. */
	public void copyData(TableColumn from) {
		copyFrom(from.table, from.col());
	}

	private void copyFrom(ConstTable from, int fromCol) {
		int n = Math.min(table.rc(), from.rc());
		for (int r = 0; r < n; r++) {
			table.put(col(), r, ConstTable.copyValue(from.raw(fromCol, r)));
		}
	}

	private TableRow found(int row) {
		if (row < 0) {
			throw new OpenRiskException("No row of column '" + getName() + "' holds the value");
		}
		return new TableRow(table, row);
	}

	/** The first row holding the value. */
	public TableRow find(int value) {
		return found(table.find(col(), value, 0));
	}

	public TableRow find(double value) {
		return found(table.find(col(), value, 0));
	}

	public TableRow find(String value) {
		return found(table.find(col(), value, 0));
	}

	public TableRow find(Date value) {
		return found(table.find(col(), value, 0));
	}

	public Object[] getValues() {
		return table.getColumnValues(col());
	}

	public Object[] getValues(int[] rows) {
		Object[] out = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) {
			out[i] = table.raw(col(), rows[i]);
		}
		return out;
	}

	public int[] getValuesAsInt() {
		return table.getColumnValuesAsInt(col());
	}

	public double[] getValuesAsDouble() {
		return table.getColumnValuesAsDouble(col());
	}

	public Date[] getValuesAsDate() {
		return table.getColumnValuesAsDate(col());
	}

	public String[] getValuesAsString() {
		return table.getColumnValuesAsString(col());
	}

	public void setValues(int value) {
		table.setColumnValues(col(), value);
	}

	public void setValues(int[] values) {
		table.setColumnValues(col(), values);
	}

	public void setValues(double value) {
		table.setColumnValues(col(), value);
	}

	public void setValues(double[] values) {
		table.setColumnValues(col(), values);
	}

	public void setValues(Date value) {
		table.setColumnValues(col(), value);
	}

	public void setValues(Date[] values) {
		table.setColumnValues(col(), values);
	}

	public void setValues(String value) {
		table.setColumnValues(col(), value);
	}

	public void setValues(String[] values) {
		table.setColumnValues(col(), values);
	}

	/** Sorts the table's rows by this column, ascending. */
	public void sort() {
		table.sort(col(), true);
	}

	public void sortStable() {
		table.sortStable(col(), true);
	}

	public Object calc(EnumColumnOperation operation) {
		return table.calc(col(), operation);
	}

	public int calcAsInt(EnumColumnOperation operation) {
		return table.calcAsInt(col(), operation);
	}

	public double calcAsDouble(EnumColumnOperation operation) {
		return table.calcAsDouble(col(), operation);
	}

	public Date calcAsDate(EnumColumnOperation operation) {
		return table.calcAsDate(col(), operation);
	}

	public String calcAsString(EnumColumnOperation operation) {
		return table.calcAsString(col(), operation);
	}

	/** A one-column table of the column's distinct values. */
	public Table getDistinctValues() {
		return table.getDistinctValues(getName());
	}

	public String toString() {
		return getName() + " (" + getType().getName() + ")";
	}

	public void dispose() {
		// the column stays with its table
	}
}
