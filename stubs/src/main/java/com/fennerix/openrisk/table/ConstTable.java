// Stand-in of the host API: a read-only table: typed columns, rows, values. It either owns its data
// or is a view (a choice of columns and rows) of another table, reading and writing that table's cells.
// Column names match exactly (case-sensitive, trimmed), as on the host.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.EnumDirUserfile;
import com.fennerix.openrisk.io.Serializable;
import com.fennerix.openrisk.utility.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ConstTable implements Disposable, Serializable {

	/** One owned column. */
	static final class Column {
		String name;
		EnumColType type;
		ArrayList<Object> values = new ArrayList<Object>();

		Column(String name, EnumColType type) {
			this.name = name;
			this.type = type;
		}
	}

	/** The display form of dates (and the first form tried when reading one; the last is a cell's Date as text). */
	static final String DATE_PATTERN = "dd-MMM-yyyy";
	private static final String[] DATE_PATTERNS = { DATE_PATTERN, "yyyy-MM-dd", "MM/dd/yyyy", "dd-MMM-yy", "d-MMM-yyyy",
			"dd MMM yyyy", "MMM d, yyyy", "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy HH:mm:ss", "yyyyMMdd", "EEE MMM dd HH:mm:ss zzz yyyy" };
	/** Day 0 of the julian date numbers (day 1 is 1 January 1900). */
	private static final long JULIAN_EPOCH = -25568L;

	// an owned table
	String name = "";
	ArrayList<Column> columns = new ArrayList<Column>();
	ArrayList<String> rowNames = new ArrayList<String>();
	TableFormatter formatter;

	// a view
	ConstTable base;
	int[] colMap;
	int[] rowMap;

	ConstTable() {
	}

	// ------------------------------------------------------------------ raw access

	final boolean isView() {
		return base != null;
	}

	final int cc() {
		return base == null ? columns.size() : colMap.length;
	}

	final int rc() {
		return base == null ? rowNames.size() : rowMap.length;
	}

	final void checkCol(int col) {
		if (col < 0 || col >= cc()) {
			throw new OpenRiskException("Invalid column " + col + " (the table has " + cc() + " columns)");
		}
	}

	final void checkRow(int row) {
		if (row < 0 || row >= rc()) {
			throw new OpenRiskException("Invalid row " + row + " (the table has " + rc() + " rows)");
		}
	}

	/** The owned column behind a column of this table (through views). */
	final Column ownColumn(int col) {
		checkCol(col);
		return base == null ? columns.get(col) : base.ownColumn(colMap[col]);
	}

	final String cname(int col) {
		return ownColumn(col).name;
	}

	final EnumColType ctype(int col) {
		return ownColumn(col).type;
	}

	final Object raw(int col, int row) {
		checkCol(col);
		checkRow(row);
		return base == null ? columns.get(col).values.get(row) : base.raw(colMap[col], rowMap[row]);
	}

	final void put(int col, int row, Object value) {
		checkCol(col);
		checkRow(row);
		if (base == null) {
			Column c = columns.get(col);
			c.values.set(row, coerce(c.type, value));
		} else {
			base.put(colMap[col], rowMap[row], value);
		}
	}

	final String rname(int row) {
		checkRow(row);
		return base == null ? rowNames.get(row) : base.rname(rowMap[row]);
	}

	final void putRowName(int row, String rowName) {
		checkRow(row);
		if (base == null) {
			rowNames.set(row, rowName);
		} else {
			base.putRowName(rowMap[row], rowName);
		}
	}

	final int col(String colName) {
		int id = findCol(colName);
		if (id < 0) {
			throw new OpenRiskException("No column '" + colName + "' in table '" + getName() + "'");
		}
		return id;
	}

	final int findCol(String colName) {
		if (colName == null) {
			return -1;
		}
		String n = colName.trim();
		for (int i = 0; i < cc(); i++) {
			if (cname(i).equals(n)) {
				return i;
			}
		}
		return -1;
	}

	/** Column ids of a comma-separated list of names. */
	final int[] cols(String names) {
		List<String> list = splitNames(names);
		int[] out = new int[list.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = col(list.get(i));
		}
		return out;
	}

	static List<String> splitNames(String names) {
		List<String> out = new ArrayList<String>();
		if (names == null) {
			return out;
		}
		for (String s : names.split(",")) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out;
	}

	static int[] allRows(int count) {
		int[] out = new int[count];
		for (int i = 0; i < count; i++) {
			out[i] = i;
		}
		return out;
	}

	// ------------------------------------------------------------------ values and types

	static Object blank(EnumColType type) {
		switch (type) {
		case Int:
			return Integer.valueOf(0);
		case Double:
			return Double.valueOf(0.0);
		case Long:
			return Long.valueOf(0L);
		case String:
			return "";
		default:
			return null;
		}
	}

	static Object coerce(EnumColType type, Object v) {
		if (v == null) {
			return blank(type);
		}
		switch (type) {
		case Int:
			if (v instanceof Number) {
				return Integer.valueOf(((Number) v).intValue());
			}
			if (v instanceof Boolean) {
				return ((Boolean) v) ? 1 : 0;
			}
			if (v instanceof Date) {
				return Integer.valueOf(toJulian((Date) v));
			}
			String si = v.toString().trim();
			return si.isEmpty() ? Integer.valueOf(0) : Integer.valueOf((int) parseNumber(si));
		case Double:
			if (v instanceof Number) {
				return Double.valueOf(((Number) v).doubleValue());
			}
			String sd = v.toString().trim();
			return sd.isEmpty() ? Double.valueOf(0.0) : Double.valueOf(parseNumber(sd));
		case Long:
			if (v instanceof Number) {
				return Long.valueOf(((Number) v).longValue());
			}
			String sl = v.toString().trim();
			return sl.isEmpty() ? Long.valueOf(0L) : Long.valueOf((long) parseNumber(sl));
		case String:
			return asText(v);
		case Date:
		case DateTime:
			if (v instanceof Date) {
				return new Date(((Date) v).getTime());
			}
			if (v instanceof Number) {
				return fromJulian(((Number) v).intValue());
			}
			String s = v.toString().trim();
			return s.isEmpty() ? null : parseDate(s);
		case Table:
			if (v instanceof ConstTable) {
				return v;
			}
			throw new OpenRiskException("Not a table: " + v);
		default:
			return v;
		}
	}

	static double parseNumber(String s) {
		try {
			return Double.parseDouble(s.replace(",", ""));
		} catch (NumberFormatException e) {
			throw new OpenRiskException("Not a number: '" + s + "'");
		}
	}

	static String asText(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Date) {
			return formatDate((Date) v);
		}
		if (v instanceof Double) {
			double d = (Double) v;
			if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				return String.valueOf((long) d);
			}
			return String.valueOf(d);
		}
		if (v instanceof ConstTable) {
			return ((ConstTable) v).getName();
		}
		return v.toString();
	}

	static String formatDate(Date d) {
		SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN, Locale.US);
		return f.format(d);
	}

	static Date parseDate(String s) {
		Date d = tryDate(s);
		if (d == null) {
			throw new OpenRiskException("Not a date: '" + s + "'");
		}
		return d;
	}

	static Date tryDate(String s) {
		for (String p : DATE_PATTERNS) {
			SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
			f.setLenient(false);
			try {
				return f.parse(s.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	/** The julian day number of a date (days since 31 December 1899). */
	static int toJulian(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		Calendar u = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		u.clear();
		u.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return (int) (u.getTimeInMillis() / 86400000L - JULIAN_EPOCH);
	}

	static Date fromJulian(int julian) {
		Calendar u = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		u.setTimeInMillis((julian + JULIAN_EPOCH) * 86400000L);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(u.get(Calendar.YEAR), u.get(Calendar.MONTH), u.get(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	/** Compares two cell values of the given column type (blanks first). */
	static int compareValues(Object a, Object b) {
		if (a == b) {
			return 0;
		}
		if (a == null) {
			return -1;
		}
		if (b == null) {
			return 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		return asText(a).compareTo(asText(b));
	}

	// ------------------------------------------------------------------ the table

	public String getName() {
		return base == null ? name : base.getName();
	}

	public int getRowCount() {
		return rc();
	}

	public int getColumnCount() {
		return cc();
	}

	/** A table is stored in the host file system as a file of the Table category. */
	public EnumDirUserfile getCategory() {
		return EnumDirUserfile.Table;
	}

	/** The table (columns, rows, values, nested tables) as bytes; Table.deserialize reads them back. */
	public byte[] serialize() {
		return Bytes.write(this);
	}

	public int getColumnId(String colName) {
		return col(colName);
	}

	public int[] getColumnIds(String colNames) {
		return cols(colNames);
	}

	public String getColumnName(int col) {
		return cname(col);
	}

	/** The column names, comma-separated. */
	public String getColumnNames() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cc(); i++) {
			sb.append(i == 0 ? "" : ",").append(cname(i));
		}
		return sb.toString();
	}

	public EnumColType getColumnType(int col) {
		return ctype(col);
	}

	public boolean isValidColumn(String colName) {
		return findCol(colName) >= 0;
	}

	public boolean isValidColumn(int col) {
		return col >= 0 && col < cc();
	}

	public boolean isValidRow(int row) {
		return row >= 0 && row < rc();
	}

	public boolean isValidCell(int col, int row) {
		return isValidColumn(col) && isValidRow(row);
	}

	public boolean isValidCellId(int col, int row) {
		return isValidCell(col, row);
	}

	public String getRowName(int row) {
		return rname(row);
	}

	/** The row with the given name, -1 if none. */
	public int getRowId(String rowName) {
		for (int i = 0; i < rc(); i++) {
			if (rname(i).equals(rowName)) {
				return i;
			}
		}
		return -1;
	}

	public int getInt(int col, int row) {
		Object v = raw(col, row);
		if (v == null) {
			return 0;
		}
		if (v instanceof Date) {
			return toJulian((Date) v);
		}
		return v instanceof Number ? ((Number) v).intValue() : (int) numberOf(v);
	}

	public int getInt(String colName, int row) {
		return getInt(col(colName), row);
	}

	public long getLong(int col, int row) {
		Object v = raw(col, row);
		if (v == null) {
			return 0L;
		}
		return v instanceof Number ? ((Number) v).longValue() : (long) numberOf(v);
	}

	public long getLong(String colName, int row) {
		return getLong(col(colName), row);
	}

	public double getDouble(int col, int row) {
		Object v = raw(col, row);
		if (v == null) {
			return 0.0;
		}
		if (v instanceof Date) {
			return toJulian((Date) v);
		}
		return v instanceof Number ? ((Number) v).doubleValue() : numberOf(v);
	}

	/** A text cell read as a number (an empty text is 0). */
	private static double numberOf(Object v) {
		String s = v.toString().trim();
		return s.isEmpty() ? 0.0 : parseNumber(s);
	}

	public double getDouble(String colName, int row) {
		return getDouble(col(colName), row);
	}

	public String getString(int col, int row) {
		Object v = raw(col, row);
		if (v instanceof Date && ctype(col) == EnumColType.DateTime) {
			return new SimpleDateFormat(DATE_PATTERN + " HH:mm:ss", Locale.US).format((Date) v);
		}
		return asText(v);
	}

	public String getString(String colName, int row) {
		return getString(col(colName), row);
	}

	public Date getDate(int col, int row) {
		Object v = raw(col, row);
		if (v == null) {
			return null;
		}
		return (Date) coerce(EnumColType.Date, v);
	}

	public Date getDate(String colName, int row) {
		return getDate(col(colName), row);
	}

	/** The cell's value read as a date, whatever the column type (numbers are julian dates). */
	public Date asDate(int col, int row) {
		return getDate(col, row);
	}

	public Table getTable(int col, int row) {
		Object v = raw(col, row);
		if (v == null) {
			return null;
		}
		if (v instanceof Table) {
			return (Table) v;
		}
		return ((ConstTable) v).cloneData();
	}

	public Table getTable(String colName, int row) {
		return getTable(col(colName), row);
	}

	/** The cell's value as an object (row first, as in a Swing table model). */
	public Object getValueAt(int row, int col) {
		return raw(col, row);
	}

	public Object[] getRowValues(int row) {
		Object[] out = new Object[cc()];
		for (int c = 0; c < out.length; c++) {
			out[c] = raw(c, row);
		}
		return out;
	}

	public Object[] getColumnValues(int col) {
		Object[] out = new Object[rc()];
		for (int r = 0; r < out.length; r++) {
			out[r] = raw(col, r);
		}
		return out;
	}

	public Object[] getColumnValues(String colName) {
		return getColumnValues(col(colName));
	}

	/** All values, by row then column. */
	public Object[][] getValues() {
		Object[][] out = new Object[rc()][];
		for (int r = 0; r < out.length; r++) {
			out[r] = getRowValues(r);
		}
		return out;
	}

	public int[] getColumnValuesAsInt(int col) {
		int[] out = new int[rc()];
		for (int r = 0; r < out.length; r++) {
			out[r] = getInt(col, r);
		}
		return out;
	}

	public int[] getColumnValuesAsInt(String colName) {
		return getColumnValuesAsInt(col(colName));
	}

	public double[] getColumnValuesAsDouble(int col) {
		double[] out = new double[rc()];
		for (int r = 0; r < out.length; r++) {
			out[r] = getDouble(col, r);
		}
		return out;
	}

	public double[] getColumnValuesAsDouble(String colName) {
		return getColumnValuesAsDouble(col(colName));
	}

	public String[] getColumnValuesAsString(int col) {
		String[] out = new String[rc()];
		for (int r = 0; r < out.length; r++) {
			out[r] = getString(col, r);
		}
		return out;
	}

	public String[] getColumnValuesAsString(String colName) {
		return getColumnValuesAsString(col(colName));
	}

	public Date[] getColumnValuesAsDate(int col) {
		Date[] out = new Date[rc()];
		for (int r = 0; r < out.length; r++) {
			out[r] = getDate(col, r);
		}
		return out;
	}

	public Date[] getColumnValuesAsDate(String colName) {
		return getColumnValuesAsDate(col(colName));
	}

	public Table[] getColumnValuesAsTable(int col) {
		Table[] out = new Table[rc()];
		for (int r = 0; r < out.length; r++) {
			out[r] = getTable(col, r);
		}
		return out;
	}

	// ------------------------------------------------------------------ select and find

	/** The rows meeting the condition, in row order. */
	public int[] findRowIds(String condition) {
		Condition c = Condition.parse(condition, this);
		List<Integer> list = new ArrayList<Integer>();
		for (int r = 0; r < rc(); r++) {
			if (c.test(this, r)) {
				list.add(r);
			}
		}
		int[] out = new int[list.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = list.get(i);
		}
		return out;
	}

	/** The first row from startRow on meeting the condition, -1 if none. */
	public int findRowId(String condition, int startRow) {
		Condition c = Condition.parse(condition, this);
		for (int r = Math.max(0, startRow); r < rc(); r++) {
			if (c.test(this, r)) {
				return r;
			}
		}
		return -1;
	}

	private int findValue(int col, Object value, int startRow) {
		Object v = coerce(ctype(col), value);
		for (int r = Math.max(0, startRow); r < rc(); r++) {
			if (compareValues(raw(col, r), v) == 0) {
				return r;
			}
		}
		return -1;
	}

	/** The first row from startRow on whose value in the column is the given one, -1 if none. */
	public int find(int col, int value, int startRow) {
		return findValue(col, value, startRow);
	}

	public int find(int col, double value, int startRow) {
		return findValue(col, value, startRow);
	}

	public int find(int col, String value, int startRow) {
		return findValue(col, value, startRow);
	}

	public int find(int col, Date value, int startRow) {
		return findValue(col, value, startRow);
	}

	private int findSortedValue(int col, Object value, int startRow) {
		Object v = coerce(ctype(col), value);
		int lo = Math.max(0, startRow);
		int hi = rc() - 1;
		int found = -1;
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1;
			int cmp = compareValues(raw(col, mid), v);
			if (cmp < 0) {
				lo = mid + 1;
			} else {
				if (cmp == 0) {
					found = mid;
				}
				hi = mid - 1;
			}
		}
		return found;
	}

	/** As find, on a column sorted ascending (binary search): the first matching row, -1 if none. */
	public int findSorted(int col, int value, int startRow) {
		return findSortedValue(col, value, startRow);
	}

	public int findSorted(int col, double value, int startRow) {
		return findSortedValue(col, value, startRow);
	}

	public int findSorted(int col, String value, int startRow) {
		return findSortedValue(col, value, startRow);
	}

	public int findSorted(int col, Date value, int startRow) {
		return findSortedValue(col, value, startRow);
	}

	/** The row ids in the order that sorting by the columns (ascending) would give. */
	public int[] getSortedRowIds(String colNames) {
		int[] c = cols(colNames);
		boolean[] asc = new boolean[c.length];
		java.util.Arrays.fill(asc, true);
		return sortedRows(c, asc);
	}

	public int[] getSortedRowIds(String colNames, boolean[] ascending) {
		return sortedRows(cols(colNames), ascending);
	}

	final int[] sortedRows(final int[] c, final boolean[] asc) {
		Integer[] ids = new Integer[rc()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = i;
		}
		java.util.Arrays.sort(ids, (a, b) -> {
			for (int k = 0; k < c.length; k++) {
				int cmp = compareValues(raw(c[k], a), raw(c[k], b));
				if (cmp != 0) {
					return (k < asc.length ? asc[k] : asc[asc.length - 1]) ? cmp : -cmp;
				}
			}
			return 0;
		});
		int[] out = new int[ids.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = ids[i];
		}
		return out;
	}

	// ------------------------------------------------------------------ views and copies

	final StaticTable view(String colNames, int[] rows, StaticTable v) {
		v.base = this;
		v.colMap = cols(colNames);
		for (int r : rows) {
			checkRow(r);
		}
		v.rowMap = rows.clone();
		return v;
	}

	public ConstTable createConstView(String colNames) {
		return view(colNames, allRows(rc()), new StaticTable());
	}

	public ConstTable createConstView(String colNames, int[] rows) {
		return view(colNames, rows, new StaticTable());
	}

	public ConstTable createConstView(String colNames, String condition) {
		return view(colNames, findRowIds(condition), new StaticTable());
	}

	/** A new table holding a copy of this one's columns and rows. */
	public Table cloneData() {
		return cloneData(allRows(rc()));
	}

	public Table cloneData(int[] rows) {
		Table t = cloneStructure();
		for (int r : rows) {
			int nr = t.addRowRaw();
			t.rowNames.set(nr, rname(r));
			for (int c = 0; c < cc(); c++) {
				t.columns.get(c).values.set(nr, copyValue(raw(c, r)));
			}
		}
		return t;
	}

	static Object copyValue(Object v) {
		if (v instanceof Date) {
			return new Date(((Date) v).getTime());
		}
		if (v instanceof ConstTable) {
			return ((ConstTable) v).cloneData();
		}
		return v;
	}

	/** A new empty table with this one's columns. */
	public Table cloneStructure() {
		Table t = new Table(getName());
		for (int c = 0; c < cc(); c++) {
			t.columns.add(new Column(cname(c), ctype(c)));
		}
		TableFormatter f = base == null ? formatter : null;
		if (f != null) {
			t.formatter = f.copyFor(t);
		}
		return t;
	}

	/** A table of the distinct combinations of the columns' values, in order of first appearance. */
	public Table getDistinctValues(String colNames) {
		int[] c = cols(colNames);
		Map<List<Object>, Integer> seen = new LinkedHashMap<List<Object>, Integer>();
		for (int r = 0; r < rc(); r++) {
			seen.putIfAbsent(key(c, r), r);
		}
		Table t = new Table(getName());
		for (int k : c) {
			t.columns.add(new Column(cname(k), ctype(k)));
		}
		for (Integer r : seen.values()) {
			int nr = t.addRowRaw();
			for (int k = 0; k < c.length; k++) {
				t.columns.get(k).values.set(nr, copyValue(raw(c[k], r)));
			}
		}
		return t;
	}

	final List<Object> key(int[] c, int row) {
		List<Object> k = new ArrayList<Object>(c.length);
		for (int col : c) {
			Object v = raw(col, row);
			k.add(v instanceof Number ? (Object) Double.valueOf(((Number) v).doubleValue()) : (v == null ? "" : v));
		}
		return k;
	}

	// ------------------------------------------------------------------ calculations

	/** The operation on the column's values: a Double for numbers, a Date for dates, else a String. */
	public Object calc(int col, EnumColumnOperation operation) {
		return Calc.column(this, col, allRows(rc()), operation);
	}

	public int calcAsInt(int col, EnumColumnOperation operation) {
		Object v = calc(col, operation);
		return v == null ? 0 : (int) (v instanceof Number ? ((Number) v).doubleValue() : getJulianOf(v));
	}

	public double calcAsDouble(int col, EnumColumnOperation operation) {
		Object v = calc(col, operation);
		return v == null ? 0.0 : (v instanceof Number ? ((Number) v).doubleValue() : getJulianOf(v));
	}

	private static double getJulianOf(Object v) {
		if (v instanceof Date) {
			return toJulian((Date) v);
		}
		return parseNumber(v.toString());
	}

	public Date calcAsDate(int col, EnumColumnOperation operation) {
		Object v = calc(col, operation);
		return v == null ? null : (Date) coerce(EnumColType.Date, v);
	}

	public String calcAsString(int col, EnumColumnOperation operation) {
		return asText(calc(col, operation));
	}

	/** Sums the calc columns by the distinct values of the group columns ("Sum x" columns). */
	public Table calcByGroup(String groupCols, String calcCols) {
		return calcByGroup(groupCols, calcCols, EnumColumnOperation.Sum);
	}

	public Table calcByGroup(String groupCols, String calcCols, EnumColumnOperation operation) {
		int n = cols(calcCols).length;
		EnumColumnOperation[] ops = new EnumColumnOperation[n];
		java.util.Arrays.fill(ops, operation);
		return calcByGroup(groupCols, calcCols, ops);
	}

	/** The i-th operation applies to the i-th calc column (the last one to any further columns). */
	public Table calcByGroup(String groupCols, String calcCols, EnumColumnOperation[] operations) {
		int[] c = cols(calcCols);
		int[] cs = new int[c.length];
		EnumColumnOperation[] ops = new EnumColumnOperation[c.length];
		for (int i = 0; i < c.length; i++) {
			cs[i] = c[i];
			ops[i] = operations[Math.min(i, operations.length - 1)];
		}
		return Calc.byGroup(this, cols(groupCols), cs, ops);
	}

	/** Every operation on every calc column. */
	public Table calcMultipleByGroup(String groupCols, String calcCols, EnumColumnOperation[] operations) {
		int[] c = cols(calcCols);
		int[] cs = new int[c.length * operations.length];
		EnumColumnOperation[] ops = new EnumColumnOperation[cs.length];
		int k = 0;
		for (int col : c) {
			for (EnumColumnOperation op : operations) {
				cs[k] = col;
				ops[k++] = op;
			}
		}
		return Calc.byGroup(this, cols(groupCols), cs, ops);
	}

	// ------------------------------------------------------------------ text forms

	/** The rows as XML: each row an element named after the table, holding one element per column. */
	public String asXmlString() {
		return Xml.write(this);
	}

	/**
	 * The table as the viewer shows it (Debug.viewTable): its title (the formatter's, else its name), then the
	 * columns that aren't hidden, under their titles (a line break in one as a space), each cell as its column's
	 * formatter shows it.
	 */
	public String toString() {
		TableFormatter f = formatter;
		List<Integer> shown = new ArrayList<Integer>();
		for (int c = 0; c < cc(); c++) {
			if (f == null || f.getColumnFormatter(c) == null || !f.getColumnFormatter(c).isHidden()) {
				shown.add(c);
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append(f == null ? getName() : f.getTableTitle()).append(" (").append(rc()).append(" rows)\n");
		for (int c : shown) {
			sb.append(c == shown.get(0) ? "" : "\t").append(f == null ? cname(c) : f.getColumnTitle(c).replaceAll("\\s*\n\\s*", " ").trim());
		}
		sb.append('\n');
		for (int r = 0; r < rc(); r++) {
			for (int c : shown) {
				sb.append(c == shown.get(0) ? "" : "\t").append(f == null ? asText(raw(c, r)) : f.format(c, r));
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Frees nothing: the memory goes with the garbage collector. (Adapters dispose on finalize a
	 * table that other adapters may still wrap, so the table stays usable.)
	 */
	public void dispose() {
	}
}
