// Stand-in of the host API: a table that owns its data: columns and rows can be added, inserted,
// removed and copied; it can be saved to bytes, CSV and XML.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.internal.OpenRiskException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Table extends StaticTable {

	Table(String name) {
		this.name = name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	// ------------------------------------------------------------------ columns

	public TableColumn addColumn(String colName, EnumColType type) {
		return insertColumn(colName, type, columns.size());
	}

	public TableColumn insertColumn(String colName, EnumColType type, int col) {
		if (col < 0 || col > columns.size()) {
			throw new OpenRiskException("Invalid column position " + col);
		}
		Column c = new Column(colName.trim(), type);
		for (int r = 0; r < rowNames.size(); r++) {
			c.values.add(blank(type));
		}
		columns.add(col, c);
		if (formatter != null) {
			formatter.columnInserted(col);
		}
		return new TableColumn(this, col);
	}

	public void removeColumn(int col) {
		checkCol(col);
		columns.remove(col);
		if (formatter != null) {
			formatter.columnRemoved(col);
		}
	}

	public void removeColumn(String colName) {
		removeColumn(col(colName));
	}

	public void setColumnName(int col, String colName) {
		ownColumn(col).name = colName.trim();
	}

	public TableColumn getColumn(int col) {
		checkCol(col);
		return new TableColumn(this, col);
	}

	public TableColumn getColumn(String colName) {
		return new TableColumn(this, col(colName));
	}

	public TableColumns getColumns() {
		return new TableColumns(this);
	}

	/** Copies a column's values into another column of this table. */
	public void copyColumnData(int fromCol, int toCol) {
		copyColumnData(this, fromCol, toCol);
	}

	/** Copies a column's values of the other table, row by row, into a column of this one. */
	public void copyColumnData(ConstTable from, int fromCol, int toCol) {
		int n = Math.min(rc(), from.rc());
		for (int r = 0; r < n; r++) {
			put(toCol, r, copyValue(from.raw(fromCol, r)));
		}
	}

	// ------------------------------------------------------------------ rows

	/** Adds a blank row at the end; returns its id. */
	final int addRowRaw() {
		return insertRowRaw(rowNames.size());
	}

	final int insertRowRaw(int row) {
		if (row < 0 || row > rowNames.size()) {
			throw new OpenRiskException("Invalid row position " + row);
		}
		for (Column c : columns) {
			c.values.add(row, blank(c.type));
		}
		rowNames.add(row, "");
		return row;
	}

	public TableRow addRow() {
		return new TableRow(this, addRowRaw());
	}

	/** Adds blank rows at the end; returns the id of the first one. */
	public int addRows(int count) {
		int first = rowNames.size();
		for (int i = 0; i < count; i++) {
			addRowRaw();
		}
		return first;
	}

	public TableRow insertRow(int row) {
		return new TableRow(this, insertRowRaw(row));
	}

	public void insertRows(int row, int count) {
		for (int i = 0; i < count; i++) {
			insertRowRaw(row);
		}
	}

	public void removeRow(int row) {
		checkRow(row);
		for (Column c : columns) {
			c.values.remove(row);
		}
		rowNames.remove(row);
	}

	public void removeRow(String rowName) {
		int row = getRowId(rowName);
		if (row < 0) {
			throw new OpenRiskException("No row named '" + rowName + "'");
		}
		removeRow(row);
	}

	public TableRow getRow(int row) {
		checkRow(row);
		return new TableRow(this, row);
	}

	public TableRow getRow(String rowName) {
		int row = getRowId(rowName);
		if (row < 0) {
			throw new OpenRiskException("No row named '" + rowName + "'");
		}
		return new TableRow(this, row);
	}

	public TableRows getRows() {
		return new TableRows(this);
	}

	public TableCell getCell(int col, int row) {
		checkCol(col);
		checkRow(row);
		return new TableCell(this, col, row);
	}

	/** Copies a row's values over another row of this table. */
	public void copyRowData(int fromRow, int toRow) {
		copyRowData(this, fromRow, toRow);
	}

	/** Copies a row of the other table over a row of this one, column by column in order. */
	public void copyRowData(ConstTable from, int fromRow, int toRow) {
		int n = Math.min(cc(), from.cc());
		for (int c = 0; c < n; c++) {
			put(c, toRow, copyValue(from.raw(c, fromRow)));
		}
	}

	/**
	 * Appends the other table's rows; its columns are taken in order against this table's columns
	 * (a table with no columns first takes the other's columns).
	 */
	public void appendRows(ConstTable from) {
		if (columns.isEmpty()) {
			for (int c = 0; c < from.cc(); c++) {
				columns.add(new Column(from.cname(c), from.ctype(c)));
			}
			for (Column c : columns) {
				for (int r = 0; r < rowNames.size(); r++) {
					c.values.add(blank(c.type));
				}
			}
		}
		int n = Math.min(cc(), from.cc());
		int rows = from.rc();
		for (int r = 0; r < rows; r++) {
			int nr = addRowRaw();
			rowNames.set(nr, from.rname(r));
			for (int c = 0; c < n; c++) {
				put(c, nr, copyValue(from.raw(c, r)));
			}
		}
	}

	/**
	 * Appends the rows of the other table whose key (the named columns) no row of this table has;
	 * columns are matched by name.
	 */
	public void appendUnmatchedRows(Table from, String keyCols) {
		int[] mine = cols(keyCols);
		int[] theirs = from.cols(keyCols);
		Set<List<Object>> keys = new HashSet<List<Object>>();
		for (int r = 0; r < rc(); r++) {
			keys.add(key(mine, r));
		}
		int[] map = new int[cc()];
		for (int c = 0; c < map.length; c++) {
			map[c] = from.findCol(cname(c));
		}
		int rows = from.rc();
		for (int r = 0; r < rows; r++) {
			if (keys.contains(from.key(theirs, r))) {
				continue;
			}
			int nr = addRowRaw();
			for (int c = 0; c < map.length; c++) {
				if (map[c] >= 0) {
					put(c, nr, copyValue(from.raw(map[c], r)));
				}
			}
		}
	}

	/** Makes the other table a copy of this one (its columns and rows are replaced). */
	public void copyTo(Table to) {
		Table copy = cloneData();
		to.columns = copy.columns;
		to.rowNames = copy.rowNames;
		to.name = copy.name;
		to.formatter = copy.formatter == null ? null : copy.formatter.copyFor(to);
	}

	/** Removes all columns and rows. */
	public void clear() {
		columns.clear();
		rowNames.clear();
		formatter = null;
	}

	/** Removes all rows, keeping the columns. */
	public void clearData() {
		for (Column c : columns) {
			c.values.clear();
		}
		rowNames.clear();
	}

	// ------------------------------------------------------------------ formatting

	public TableFormatter getFormatter() {
		if (formatter == null) {
			formatter = new TableFormatter(this);
		}
		return formatter;
	}

	public boolean hasFormatter() {
		return formatter != null && !formatter.isEmpty();
	}

	public boolean hasColumnFormatter(int col) {
		checkCol(col);
		return formatter != null && formatter.getColumnFormatter(col) != null;
	}

	// ------------------------------------------------------------------ bytes, CSV, XML

	/** Replaces this table's columns and rows by those held in the bytes. */
	public void deserialize(byte[] bytes) {
		Table t = Bytes.read(bytes);
		columns = t.columns;
		rowNames = t.rowNames;
		name = t.name;
	}

	/** Writes the rows as CSV to the file, with a first line of column names when withHeader. */
	public void exportCsv(String fileName, boolean withHeader) {
		try {
			Files.write(Paths.get(fileName), Csv.write(this, withHeader).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new OpenRiskException("Cannot write " + fileName + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Appends the CSV file's lines as rows. With withHeader the first line names the columns. A table
	 * with no columns gets String columns (named by the header, else column_1, column_2 ...); otherwise
	 * the values go into its columns in order.
	 */
	public void importCsv(String fileName, boolean withHeader) {
		String text;
		try {
			text = new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new OpenRiskException("Cannot read " + fileName + ": " + e.getMessage(), e);
		}
		Csv.read(this, text, withHeader);
	}

	/** Adds the rows held in the XML (as asXmlString writes them) to this table. */
	public void fillFromXmlString(String xml) {
		Xml.read(this, xml);
	}
}
