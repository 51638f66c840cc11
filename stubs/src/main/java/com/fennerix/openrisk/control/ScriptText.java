// Stand-in of the host API: host script text (ControlFactory.runScriptText). The host's interpreter is not
// rebuilt: the stand-in runs texts of the form `void main() { ... }` holding declarations (`TablePtr x = ...;`,
// `int i = ...;`) and calls, nested calls too, on string and integer literals, variables, argt (the caller's
// table), returnt (the table handed back) and the constants COL_STRING, COL_TABLE, TRUE, FALSE,
// DATE_FORMAT_DEFAULT and DATE_LOCALE_DEFAULT. Cell positions are 1-based. It knows the host functions the
// project's texts call and refuses any other by name:
// - TSERIES_AnalysisReturns(name, 1) or (id): the returns the analyzer saved (tseries_analysis_hist_data):
//   tsd_id, save_date (julian), returns, by tsd_id and save_date. Flag 1 asks for the saved returns; no other
//   flag is served.
// - TABLE_Select(to, from, "[DISTINCT, ]col,...", "col GT number"): appends those columns of the rows of from
//   whose column is greater than the number (with DISTINCT, distinct rows only, in ascending order of the
//   selected columns); a table with no columns first takes the selected ones.
// - TABLE_AddCol(t, name, COL_...), TABLE_AddRow(t), TABLE_Destroy(t), TABLE_GetInt and TABLE_GetTable(t, col,
//   row), TABLE_SetTable(t, col, row, table), TABLE_CopyTableToTable(from, to): to becomes a copy of from.
// - TABLE_CopyColFormatDate(t, from, to, DATE_FORMAT_DEFAULT, DATE_LOCALE_DEFAULT): the dates (or julian
//   dates) of column from, as the session displays them (12-Dec-2026), into column to.
// - TABLE_GetTableFromByteArray(t, col, row): the table held in the cell in the stand-in's table bytes
//   (Table.serialize); read back from the database, where a nested table is saved as bytes, the cell holds
//   them as hex text.
// - VAR_DecomposeCorrelationMatrix(matrix, method): a one-row table whose cell (1,1) holds L, with C = L Lt for
//   the square matrix C: a row per row of C, a column per factor. Method (VaRDecompositionMethod): 0 pivoted
//   Cholesky (as many factors as C's rank), 1 eigenvalue (V sqrt(D)), 2 singular value (U sqrt(S)).
// - TABLE_ClearGroupBy(t), TABLE_AddGroupByN(t, col), TABLE_GroupBy(t) (sorts t by its group columns),
//   TABLE_SetColSumStatusN and TABLE_SetColGroupSumStatusN(t, col, flag), TABLE_GroupSumN(t, col),
//   TABLE_Sum(t) and TABLE_ViewTreeViewTable(t): the tree view is written to the console as Debug.viewTable
//   writes a table, its group columns (the tree's levels) with their plain values even where hidden: t's rows and, after each group of the group columns down to a column named in
//   TABLE_GroupSumN, a row holding the group's values and its sums; with TABLE_Sum a last row of totals.
//   Totals sum the numeric columns whose sum status is on; group sums sum those less any whose group-sum
//   status is off, and any whose group-sum status is on.
// - TABLE_PrintTableDumpToFile(t, file): t as CSV with a header line (backslashes in the path read as /).
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.table.TableSql;

import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RectangularCholeskyDecomposition;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class ScriptText {

	private static final Map<String, Object> CONSTANTS = new HashMap<String, Object>();
	static {
		CONSTANTS.put("COL_STRING", EnumColType.String);
		CONSTANTS.put("COL_TABLE", EnumColType.Table);
		CONSTANTS.put("TRUE", 1);
		CONSTANTS.put("FALSE", 0);
		CONSTANTS.put("DATE_FORMAT_DEFAULT", 0);
		CONSTANTS.put("DATE_LOCALE_DEFAULT", 0);
	}

	/** A table's group columns, sum statuses and asked-for sums. */
	private static final class Grouping {
		final List<String> by = new ArrayList<String>();
		final Map<Integer, Boolean> sum = new HashMap<Integer, Boolean>();
		final Map<Integer, Boolean> groupSum = new HashMap<Integer, Boolean>();
		final Set<Integer> sumLevels = new LinkedHashSet<Integer>();
		boolean total;
	}

	private final Session session;
	private final Map<String, Object> variables = new HashMap<String, Object>();
	private final Map<Table, Grouping> groupings = new IdentityHashMap<Table, Grouping>();
	private final String text;
	private int pos;

	private ScriptText(Session session, String text, Table argt, Table returnt) {
		this.session = session;
		this.text = text;
		variables.put("argt", argt);
		variables.put("returnt", returnt);
	}

	/** Runs the text's main() with the argument table; returns returnt. */
	static Table run(Session session, String text, Table argt) {
		Table returnt = session.getTableFactory().createTable();
		new ScriptText(session, text, argt, returnt).main();
		return returnt;
	}

	// ------------------------------------------------------------------ parsing and running

	private void main() {
		expect("void");
		expect("main");
		expect("(");
		expect(")");
		expect("{");
		while (!peek().equals("}")) {
			statement();
		}
		expect("}");
		if (!peek().isEmpty()) {
			throw error("text after main()");
		}
	}

	private void statement() {
		String first = token();
		if (peek().matches("[A-Za-z_]\\w*")) {
			if (!first.equals("TablePtr") && !first.equals("int")) {
				throw error("the type " + first + " is not served");
			}
			String name = token();
			expect("=");
			Object value = expression(token());
			if (first.equals("int") != (value instanceof Integer)) {
				throw error(name + " is declared " + first + " but is given " + value);
			}
			variables.put(name, value);
		} else {
			expression(first);
		}
		expect(";");
	}

	private Object expression(String token) {
		if (token.startsWith("\"")) {
			return token.substring(1);
		}
		if (token.matches("[0-9]+")) {
			return Integer.valueOf(token);
		}
		if (!peek().equals("(")) {
			if (variables.containsKey(token)) {
				return variables.get(token);
			}
			if (CONSTANTS.containsKey(token)) {
				return CONSTANTS.get(token);
			}
			throw error("unknown name " + token);
		}
		expect("(");
		List<Object> args = new ArrayList<Object>();
		while (!peek().equals(")")) {
			if (!args.isEmpty()) {
				expect(",");
			}
			args.add(expression(token()));
		}
		expect(")");
		return call(token, args);
	}

	/** The next token: a word, a number, a string literal (as " and its text, \\ and \" unescaped) or a sign; "" at the end. */
	private String token() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		if (pos >= text.length()) {
			return "";
		}
		int start = pos;
		char c = text.charAt(pos++);
		if (c == '"') {
			StringBuilder sb = new StringBuilder("\"");
			while (pos < text.length() && text.charAt(pos) != '"') {
				char ch = text.charAt(pos++);
				if (ch == '\\' && pos < text.length()) {
					ch = text.charAt(pos++);
				}
				sb.append(ch);
			}
			if (pos++ >= text.length()) {
				throw error("unterminated string");
			}
			return sb.toString();
		}
		if (Character.isLetterOrDigit(c) || c == '_') {
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
				pos++;
			}
		}
		return text.substring(start, pos);
	}

	private String peek() {
		int at = pos;
		String t = token();
		pos = at;
		return t;
	}

	private void expect(String expected) {
		String t = token();
		if (!t.equals(expected)) {
			throw error("'" + expected + "' expected, found '" + t + "'");
		}
	}

	private OpenRiskException error(String message) {
		return new OpenRiskException("Host script text: " + message + " (at character " + pos + ")");
	}

	// ------------------------------------------------------------------ host functions

	private Object call(String function, List<Object> a) {
		switch (function) {
		case "TSERIES_AnalysisReturns":
			return analysisReturns(a);
		case "TABLE_Select":
			select(table(a, 0), table(a, 1), string(a, 2), string(a, 3));
			return 1;
		case "TABLE_AddCol":
			table(a, 0).addColumn(string(a, 1), (EnumColType) arg(a, 2, EnumColType.class));
			return 1;
		case "TABLE_AddRow":
			table(a, 0).addRow();
			return 1;
		case "TABLE_CopyColFormatDate":
			copyColFormatDate(table(a, 0), integer(a, 1) - 1, integer(a, 2) - 1, integer(a, 3), integer(a, 4));
			return 1;
		case "TABLE_CopyTableToTable":
			table(a, 0).copyTo(table(a, 1));
			return 1;
		case "TABLE_Destroy":
			table(a, 0).dispose();
			return 1;
		case "TABLE_GetTable":
			return table(a, 0).getTable(integer(a, 1) - 1, integer(a, 2) - 1);
		case "TABLE_GetInt":
			return table(a, 0).getInt(integer(a, 1) - 1, integer(a, 2) - 1);
		case "TABLE_SetTable":
			table(a, 0).setTable(integer(a, 1) - 1, integer(a, 2) - 1, table(a, 3));
			return 1;
		case "TABLE_GetTableFromByteArray":
			return tableFromBytes(table(a, 0), integer(a, 1) - 1, integer(a, 2) - 1);
		case "VAR_DecomposeCorrelationMatrix":
			return decompose(table(a, 0), integer(a, 1));
		case "TABLE_ClearGroupBy":
			groupings.remove(table(a, 0));
			return 1;
		case "TABLE_AddGroupByN":
			grouping(table(a, 0)).by.add(table(a, 0).getColumnName(table(a, 0).getColumnId(string(a, 1))));
			return 1;
		case "TABLE_SetColSumStatusN":
			grouping(table(a, 0)).sum.put(table(a, 0).getColumnId(string(a, 1)), integer(a, 2) != 0);
			return 1;
		case "TABLE_SetColGroupSumStatusN":
			grouping(table(a, 0)).groupSum.put(table(a, 0).getColumnId(string(a, 1)), integer(a, 2) != 0);
			return 1;
		case "TABLE_GroupBy":
			if (!grouping(table(a, 0)).by.isEmpty()) {
				table(a, 0).sort(String.join(",", grouping(table(a, 0)).by), true);
			}
			return 1;
		case "TABLE_GroupSumN":
			int level = grouping(table(a, 0)).by.indexOf(table(a, 0).getColumnName(table(a, 0).getColumnId(string(a, 1))));
			if (level < 0) {
				throw error(string(a, 1) + " is not a group-by column");
			}
			grouping(table(a, 0)).sumLevels.add(level);
			return 1;
		case "TABLE_Sum":
			grouping(table(a, 0)).total = true;
			return 1;
		case "TABLE_ViewTreeViewTable":
			session.getDebug().viewTable(treeView(table(a, 0)));
			return 1;
		case "TABLE_PrintTableDumpToFile":
			table(a, 0).exportCsv(string(a, 1).replace('\\', '/'), true);
			return 1;
		default:
			throw error("the host function " + function + " is not served by the stand-in");
		}
	}

	private Object arg(List<Object> a, int i, Class<?> type) {
		if (i >= a.size() || !type.isInstance(a.get(i))) {
			throw error("argument " + (i + 1) + " must be a " + type.getSimpleName() + ", given " + (i < a.size() ? a.get(i) : "none"));
		}
		return a.get(i);
	}

	private Table table(List<Object> a, int i) {
		return (Table) arg(a, i, Table.class);
	}

	private int integer(List<Object> a, int i) {
		return (Integer) arg(a, i, Integer.class);
	}

	private String string(List<Object> a, int i) {
		return (String) arg(a, i, String.class);
	}

	private Table analysisReturns(List<Object> a) {
		String where = a.get(0) instanceof String ? "tsa_name" : "tsa_id";
		Object analyzer = a.get(0) instanceof String ? string(a, 0) : (Object) integer(a, 0);
		if (a.size() > 1 && integer(a, 1) != 1) {
			throw error("TSERIES_AnalysisReturns serves the saved returns only (flag 1), not flag " + a.get(1));
		}
		Table cfg = TableSql.query(Home.connection(), "SELECT tsa_id FROM tseries_analysis_cfg WHERE " + where + " = ?", analyzer);
		if (cfg.getRowCount() == 0) {
			throw error("no time series analyzer " + analyzer);
		}
		return TableSql.query(Home.connection(), "SELECT tsd_id, save_date, returns FROM tseries_analysis_hist_data WHERE tsa_id = ? ORDER BY tsd_id, save_date",
				cfg.getInt(0, 0));
	}

	private void select(Table to, Table from, String what, String where) {
		List<String> cols = new ArrayList<String>();
		boolean distinct = false;
		for (String s : what.split(",")) {
			distinct |= s.trim().equals("DISTINCT");
			if (!s.trim().isEmpty() && !s.trim().equals("DISTINCT")) {
				cols.add(s.trim());
			}
		}
		String[] w = where.trim().split("\\s+");
		if (w.length != 3 || !w[1].equals("GT")) {
			throw error("TABLE_Select serves one condition 'column GT value', not '" + where + "'");
		}
		Table rows = from.createView(String.join(",", cols), from.findRowIds("[" + w[0] + "] > " + w[2])).cloneData();
		if (distinct) {
			rows = rows.getDistinctValues(String.join(",", cols));
			rows.sort(String.join(",", cols));
		}
		to.appendRows(rows);
	}

	private void copyColFormatDate(Table t, int from, int to, int format, int locale) {
		if (format != 0 || locale != 0) {
			throw error("TABLE_CopyColFormatDate serves DATE_FORMAT_DEFAULT and DATE_LOCALE_DEFAULT only");
		}
		for (int r = 0; r < t.getRowCount(); r++) {
			boolean julian = t.getColumnType(from) == EnumColType.Int;
			t.setString(to, r, session.getCalendarFactory().getDateDisplayString(julian ? session.getCalendarFactory().getDate(t.getInt(from, r)) : t.getDate(from, r)));
		}
	}

	private Table tableFromBytes(Table t, int col, int row) {
		String hex = t.getString(col, row);
		Table out = session.getTableFactory().createTable();
		try {
			out.deserialize(HexFormat.of().parseHex(hex));
		} catch (IllegalArgumentException e) {
			throw error("the cell (" + (col + 1) + ", " + (row + 1) + ") holds no table bytes");
		}
		return out;
	}

	private Table decompose(Table c, int method) {
		int n = c.getRowCount();
		if (c.getColumnCount() != n) {
			throw error("VAR_DecomposeCorrelationMatrix needs a square matrix, given " + n + " x " + c.getColumnCount());
		}
		double[][] values = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				values[i][j] = c.getDouble(j, i);
			}
		}
		RealMatrix m = MatrixUtils.createRealMatrix(values);
		RealMatrix l;
		if (method == 0) {
			l = new RectangularCholeskyDecomposition(m, 1e-10).getRootMatrix();
		} else if (method == 1 || method == 2) {
			EigenDecomposition eigen = method == 1 ? new EigenDecomposition(m) : null;
			SingularValueDecomposition svd = method == 2 ? new SingularValueDecomposition(m) : null;
			RealMatrix vectors = eigen != null ? eigen.getV() : svd.getU();
			double[] roots = eigen != null ? eigen.getRealEigenvalues() : svd.getSingularValues();
			for (int k = 0; k < roots.length; k++) {
				roots[k] = Math.sqrt(Math.max(0.0, roots[k]));
			}
			l = vectors.multiply(MatrixUtils.createRealDiagonalMatrix(roots));
		} else {
			throw error("no decomposition method " + method + " (0 pivoted Cholesky, 1 eigenvalue, 2 singular value)");
		}
		Table matrix = session.getTableFactory().createTable("decomposition");
		for (int k = 0; k < l.getColumnDimension(); k++) {
			matrix.addColumn("factor_" + (k + 1), EnumColType.Double);
		}
		matrix.addRows(n);
		for (int i = 0; i < n; i++) {
			matrix.setRowName(i, c.getRowName(i));
			for (int k = 0; k < l.getColumnDimension(); k++) {
				matrix.setDouble(k, i, l.getEntry(i, k));
			}
		}
		Table out = session.getTableFactory().createTable("VAR_DecomposeCorrelationMatrix");
		out.addColumn("matrix", EnumColType.Table);
		out.addRows(1);
		out.setTable(0, 0, matrix);
		return out;
	}

	private Grouping grouping(Table t) {
		return groupings.computeIfAbsent(t, k -> new Grouping());
	}

	/** t's rows with a sum row after each group of the summed levels, and the totals last (see the top). */
	private Table treeView(Table t) {
		Grouping g = grouping(t);
		int[] by = new int[g.by.size()];
		for (int k = 0; k < by.length; k++) {
			by[k] = t.getColumnId(g.by.get(k));
		}
		List<Integer> totals = new ArrayList<Integer>(), groupTotals = new ArrayList<Integer>();
		for (int c = 0; c < t.getColumnCount(); c++) {
			EnumColType type = t.getColumnType(c);
			if (type == EnumColType.Int || type == EnumColType.Double || type == EnumColType.Long) {
				boolean sum = Boolean.TRUE.equals(g.sum.get(c));
				if (sum) {
					totals.add(c);
				}
				if (g.groupSum.containsKey(c) ? g.groupSum.get(c) : sum) {
					groupTotals.add(c);
				}
			}
		}
		Table view = t.cloneStructure();
		for (int c : by) {
			if (view.hasColumnFormatter(c)) {
				view.getFormatter().setColumnFormatter(c, null);
			}
		}
		int[] start = new int[by.length];
		int rows = t.getRowCount();
		for (int r = 0; r < rows; r++) {
			view.copyRowData(t, r, view.addRows(1));
			for (int level = 0; level < by.length; level++) {
				if (r == 0 || !sameGroup(t, by, level, r - 1, r)) {
					start[level] = r;
				}
			}
			for (int level = by.length - 1; level >= 0; level--) {
				if (g.sumLevels.contains(level) && (r == rows - 1 || !sameGroup(t, by, level, r, r + 1))) {
					sumRow(view, t, start[level], r, by, level, groupTotals);
				}
			}
		}
		if (g.total) {
			sumRow(view, t, 0, rows - 1, by, -1, totals);
		}
		return view;
	}

	private static boolean sameGroup(Table t, int[] by, int level, int r1, int r2) {
		for (int k = 0; k <= level; k++) {
			if (!Objects.equals(t.getValueAt(r1, by[k]), t.getValueAt(r2, by[k]))) {
				return false;
			}
		}
		return true;
	}

	/** A row of the view: the group values down to the level (none for the totals) and the columns' sums over rows first..last. */
	private static void sumRow(Table view, Table t, int first, int last, int[] by, int level, List<Integer> cols) {
		int row = view.addRows(1);
		view.setRowName(row, level < 0 ? "Total" : "Sum " + t.getColumnName(by[level]));
		for (int k = 0; k <= level; k++) {
			view.getCell(by[k], row).set(t.getCell(by[k], first));
		}
		for (int c : cols) {
			double sum = 0;
			for (int r = first; r <= last; r++) {
				sum += t.getDouble(c, r);
			}
			if (t.getColumnType(c) == EnumColType.Double) {
				view.setDouble(c, row, sum);
			} else if (t.getColumnType(c) == EnumColType.Int) {
				view.setInt(c, row, (int) Math.round(sum));
			} else {
				view.setLong(c, row, Math.round(sum));
			}
		}
	}
}
