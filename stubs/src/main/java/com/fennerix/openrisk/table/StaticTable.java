// Stand-in of the host API: a table whose columns and rows are fixed but whose values can be set
// (a view writes through to the table it shows), sorted and filled.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class StaticTable extends ConstTable {

	StaticTable() {
	}

	public StaticTable createView(String colNames) {
		return view(colNames, allRows(rc()), new StaticTable());
	}

	public StaticTable createView(String colNames, int[] rows) {
		return view(colNames, rows, new StaticTable());
	}

	public StaticTable createView(String colNames, String condition) {
		return view(colNames, findRowIds(condition), new StaticTable());
	}

	public void setInt(int col, int row, int value) {
		put(col, row, value);
	}

	public void setInt(String colName, int row, int value) {
		put(col(colName), row, value);
	}

	public void setLong(int col, int row, long value) {
		put(col, row, value);
	}

	public void setDouble(int col, int row, double value) {
		put(col, row, value);
	}

	public void setDouble(String colName, int row, double value) {
		put(col(colName), row, value);
	}

	public void setString(int col, int row, String value) {
		put(col, row, value);
	}

	public void setString(String colName, int row, String value) {
		put(col(colName), row, value);
	}

	public void setDate(int col, int row, Date value) {
		put(col, row, value);
	}

	public void setDate(String colName, int row, Date value) {
		put(col(colName), row, value);
	}

	public void setTable(int col, int row, Table value) {
		put(col, row, value);
	}

	public void setRowName(int row, String rowName) {
		putRowName(row, rowName);
	}

	// ------------------------------------------------------------------ whole columns

	private void fillAll(int col, Object value) {
		for (int r = 0; r < rc(); r++) {
			put(col, r, value);
		}
	}

	private void setAll(int col, Object[] values) {
		if (values.length != rc()) {
			throw new OpenRiskException("The table has " + rc() + " rows, " + values.length + " values were given");
		}
		for (int r = 0; r < values.length; r++) {
			put(col, r, values[r]);
		}
	}

	public void setColumnValues(int col, int value) {
		fillAll(col, value);
	}

	public void setColumnValues(String colName, int value) {
		fillAll(col(colName), value);
	}

	public void setColumnValues(int col, double value) {
		fillAll(col, value);
	}

	public void setColumnValues(int col, String value) {
		fillAll(col, value);
	}

	public void setColumnValues(String colName, String value) {
		fillAll(col(colName), value);
	}

	public void setColumnValues(int col, Date value) {
		fillAll(col, value);
	}

	public void setColumnValues(int col, int[] values) {
		Object[] o = new Object[values.length];
		for (int i = 0; i < o.length; i++) {
			o[i] = values[i];
		}
		setAll(col, o);
	}

	public void setColumnValues(String colName, int[] values) {
		setColumnValues(col(colName), values);
	}

	public void setColumnValues(int col, double[] values) {
		Object[] o = new Object[values.length];
		for (int i = 0; i < o.length; i++) {
			o[i] = values[i];
		}
		setAll(col, o);
	}

	public void setColumnValues(String colName, double[] values) {
		setColumnValues(col(colName), values);
	}

	public void setColumnValues(int col, String[] values) {
		setAll(col, values);
	}

	public void setColumnValues(String colName, String[] values) {
		setAll(col(colName), values);
	}

	public void setColumnValues(int col, Date[] values) {
		setAll(col, values);
	}

	public void setColumnValues(String colName, Date[] values) {
		setAll(col(colName), values);
	}

	public void setColumnValues(int col, Object[] values) {
		setAll(col, values);
	}

	public void setColumnValues(String colName, Object[] values) {
		setAll(col(colName), values);
	}

	/** Sets every cell of the column to its blank value. */
	public void clearColumnValues(int col) {
		fillAll(col, null);
	}

	// ------------------------------------------------------------------ reference names

	/**
	 * Fills the target column from the source column through the reference choices: names for ids,
	 * or ids for names when the source holds text. With ignoreUnknown an unknown value leaves a blank
	 * cell; without it, it is an error.
	 */
	public void fillColumn(int fromCol, int toCol, ReferenceChoices choices, boolean ignoreUnknown) {
		boolean byName = ctype(fromCol) == EnumColType.String;
		for (int r = 0; r < rc(); r++) {
			Object value = null;
			if (byName) {
				String n = getString(fromCol, r);
				if (choices.isValidName(n)) {
					value = choices.getId(n);
				}
			} else {
				int id = getInt(fromCol, r);
				if (choices.isValid(id)) {
					value = choices.getName(id);
				}
			}
			if (value == null && !ignoreUnknown) {
				throw new OpenRiskException("No reference choice for '" + getString(fromCol, r) + "'");
			}
			put(toCol, r, value);
		}
	}

	public void fillColumn(String fromCol, String toCol, ReferenceChoices choices, boolean ignoreUnknown) {
		fillColumn(col(fromCol), col(toCol), choices, ignoreUnknown);
	}

	public void fillColumn(String fromCol, String toCol, ReferenceChoices choices) {
		fillColumn(col(fromCol), col(toCol), choices, true);
	}

	public void fillColumn(String fromCol, String toCol, EnumReferenceTable referenceTable) {
		fillColumn(col(fromCol), col(toCol), choices(referenceTable), true);
	}

	static ReferenceChoices choices(EnumReferenceTable referenceTable) {
		Session session = TableFactory.session();
		if (session == null) {
			throw new OpenRiskException("No session: reference names cannot be read");
		}
		return session.getStaticDataFactory().getReferenceChoices(referenceTable);
	}

	// ------------------------------------------------------------------ sorting

	/** Puts the rows in the given order (a view reorders its own rows only). */
	final void reorder(int[] order) {
		if (base != null) {
			int[] m = new int[order.length];
			for (int i = 0; i < order.length; i++) {
				m[i] = rowMap[order[i]];
			}
			rowMap = m;
			return;
		}
		for (Column c : columns) {
			ArrayList<Object> v = new ArrayList<Object>(order.length);
			for (int r : order) {
				v.add(c.values.get(r));
			}
			c.values = v;
		}
		ArrayList<String> n = new ArrayList<String>(order.length);
		for (int r : order) {
			n.add(rowNames.get(r));
		}
		rowNames = n;
	}

	public void sort(String colNames) {
		reorder(getSortedRowIds(colNames));
	}

	public void sort(String colNames, boolean ascending) {
		int[] c = cols(colNames);
		boolean[] asc = new boolean[c.length];
		Arrays.fill(asc, ascending);
		reorder(sortedRows(c, asc));
	}

	public void sort(String colNames, boolean[] ascending) {
		reorder(getSortedRowIds(colNames, ascending));
	}

	public void sort(int col, boolean ascending) {
		reorder(sortedRows(new int[] { col }, new boolean[] { ascending }));
	}

	/** The sorts keep the order of equal rows, so a stable sort is the same sort. */
	public void sortStable(String colNames, boolean ascending) {
		sort(colNames, ascending);
	}

	public void sortStable(String colNames, boolean[] ascending) {
		sort(colNames, ascending);
	}

	public void sortStable(int col, boolean ascending) {
		sort(col, ascending);
	}
}
