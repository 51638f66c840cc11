// Stand-in of the host API: a table's formatting: its title, column titles, column formatters and
// the columns that get subtotals.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.calendar.EnumDateFormat;
import com.fennerix.openrisk.calendar.EnumDateLocale;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.utility.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TableFormatter implements Disposable {

	private final Table table;
	private String tableTitle;
	private String subTotalColumns;
	/** Per column of the table (kept in step with its columns): title and formatter. */
	private final List<String> titles = new ArrayList<String>();
	private final List<ColumnFormatter> formatters = new ArrayList<ColumnFormatter>();

	TableFormatter(Table table) {
		this.table = table;
	}

	private void fit() {
		while (titles.size() < table.cc()) {
			titles.add(null);
			formatters.add(null);
		}
	}

	void columnInserted(int col) {
		fit();
		if (col < titles.size()) {
			titles.add(col, null);
			formatters.add(col, null);
		}
		while (titles.size() > table.cc()) {
			titles.remove(titles.size() - 1);
			formatters.remove(formatters.size() - 1);
		}
	}

	void columnRemoved(int col) {
		if (col < titles.size()) {
			titles.remove(col);
			formatters.remove(col);
		}
	}

	TableFormatter copyFor(Table other) {
		TableFormatter f = new TableFormatter(other);
		f.tableTitle = tableTitle;
		f.subTotalColumns = subTotalColumns;
		f.titles.addAll(titles);
		f.formatters.addAll(formatters);
		return f;
	}

	boolean isEmpty() {
		if (tableTitle != null || subTotalColumns != null) {
			return false;
		}
		for (int i = 0; i < titles.size(); i++) {
			if (titles.get(i) != null || formatters.get(i) != null) {
				return false;
			}
		}
		return true;
	}

	ColumnFormatter getColumnFormatter(int col) {
		return col < formatters.size() ? formatters.get(col) : null;
	}

	String getColumnTitle(int col) {
		String t = col < titles.size() ? titles.get(col) : null;
		return t == null ? table.cname(col) : t;
	}

	String getTableTitle() {
		return tableTitle == null ? table.getName() : tableTitle;
	}

	String getSubTotalColumns() {
		return subTotalColumns;
	}

	/** The cell's text as its column's formatter shows it. */
	String format(int col, int row) {
		ColumnFormatter f = getColumnFormatter(col);
		return f == null ? ConstTable.asText(table.raw(col, row)) : f.format(table.raw(col, row));
	}

	public void setTableTitle(String title) {
		this.tableTitle = title;
	}

	/** The columns that get subtotals (names the table lacks get none). */
	public void setSubTotalColumns(String colNames) {
		this.subTotalColumns = colNames;
	}

	public void setColumnTitle(int col, String title) {
		table.checkCol(col);
		fit();
		titles.set(col, title);
	}

	public void setColumnTitle(String colName, String title) {
		setColumnTitle(table.col(colName), title);
	}

	public void setColumnFormatter(int col, ColumnFormatter formatter) {
		table.checkCol(col);
		fit();
		formatters.set(col, formatter);
	}

	public void setColumnFormatter(String colName, ColumnFormatter formatter) {
		setColumnFormatter(table.col(colName), formatter);
	}

	/** Removes all titles and formatters. */
	public void clearFormatter() {
		tableTitle = null;
		subTotalColumns = null;
		titles.clear();
		formatters.clear();
	}

	public ColumnFormatterAsDouble createColumnFormatterAsDouble(EnumFormatDouble format, int precision, int width) {
		return new ColumnFormatterAsDouble(format, precision, width, null);
	}

	public ColumnFormatterAsDouble createColumnFormatterAsDouble(EnumFormatDouble format, int precision, int width,
			EnumNumberBase numberBase) {
		return new ColumnFormatterAsDouble(format, precision, width, numberBase);
	}

	public ColumnFormatterAsInt createColumnFormatterAsInt(EnumFormatInt format, int width) {
		return new ColumnFormatterAsInt(format, width);
	}

	public ColumnFormatterAsString createColumnFormatterAsString() {
		return new ColumnFormatterAsString();
	}

	public ColumnFormatterAsDateTime createColumnFormatterAsDateTime(EnumFormatDateTime format, EnumDateFormat dateFormat,
			EnumDateLocale dateLocale) {
		return new ColumnFormatterAsDateTime(format, dateFormat, dateLocale);
	}

	public ColumnFormatterAsRef createColumnFormatterAsRef(EnumReferenceTable referenceTable) {
		return new ColumnFormatterAsRef(referenceTable);
	}

	public void dispose() {
		// the formatting stays with its table
	}
}
