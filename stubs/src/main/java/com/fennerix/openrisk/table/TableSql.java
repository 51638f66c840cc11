// Stand-in of the host API (internal): tables from SQL result sets and tables saved to database
// tables. The session's runSQL, user tables and query results use it.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.internal.OpenRiskException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HexFormat;

public final class TableSql {

	private TableSql() {
	}

	/** Runs the query with the parameters bound in order and returns its rows as a table. */
	public static Table query(Connection connection, String sql, Object... params) {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				Object p = params[i];
				if (p instanceof Date && !(p instanceof java.sql.Date) && !(p instanceof Timestamp)) {
					p = new Timestamp(((Date) p).getTime());
				}
				ps.setObject(i + 1, p);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return fromResultSet(rs);
			}
		} catch (SQLException e) {
			throw new OpenRiskException("SQL failed: " + e.getMessage() + " [" + sql + "]", e);
		}
	}

	/**
	 * The rows of the result set as a table, columns named by their labels (upper-case labels in lower case);
	 * binary columns (a byte-array cell) as String columns of hex text.
	 */
	public static Table fromResultSet(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		Table t = new Table("");
		int n = md.getColumnCount();
		EnumColType[] types = new EnumColType[n];
		for (int c = 0; c < n; c++) {
			types[c] = typeOf(md.getColumnType(c + 1), md.getScale(c + 1));
			String label = md.getColumnLabel(c + 1);
			t.addColumn(label.equals(label.toUpperCase()) ? label.toLowerCase() : label, types[c]);
		}
		while (rs.next()) {
			int r = t.addRowRaw();
			for (int c = 0; c < n; c++) {
				Object v;
				switch (types[c]) {
				case Date:
				case DateTime:
					Timestamp ts = rs.getTimestamp(c + 1);
					v = ts == null ? null : new Date(ts.getTime());
					break;
				case String:
					int sqlType = md.getColumnType(c + 1);
					boolean binary = sqlType == Types.BLOB || sqlType == Types.BINARY || sqlType == Types.VARBINARY || sqlType == Types.LONGVARBINARY;
					v = binary && rs.getBytes(c + 1) != null ? HexFormat.of().formatHex(rs.getBytes(c + 1)) : rs.getString(c + 1);
					break;
				default:
					v = rs.getObject(c + 1);
				}
				t.put(c, r, v);
			}
		}
		return t;
	}

	static EnumColType typeOf(int sqlType, int scale) {
		switch (sqlType) {
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.BOOLEAN:
		case Types.BIT:
			return EnumColType.Int;
		case Types.BIGINT:
			return EnumColType.Long;
		case Types.DECIMAL:
		case Types.NUMERIC:
			return scale == 0 ? EnumColType.Long : EnumColType.Double;
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return EnumColType.Double;
		case Types.DATE:
			return EnumColType.Date;
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
		case Types.TIME:
			return EnumColType.DateTime;
		default:
			return EnumColType.String;
		}
	}

	/**
	 * Inserts the table's rows into the database table, creating it (a column per table column, by
	 * name) if missing. Columns of the database table that the table lacks are left null; nested
	 * table cells are saved as their bytes.
	 */
	public static void save(Table t, Connection connection, String tableName) {
		try {
			String[] names = new String[t.cc()];
			for (int c = 0; c < names.length; c++) {
				names[c] = quote(t.cname(c));
			}
			String existing = existing(connection, tableName);
			if (existing == null) {
				StringBuilder ddl = new StringBuilder("CREATE TABLE " + quote(tableName) + " (");
				for (int c = 0; c < t.cc(); c++) {
					ddl.append(c == 0 ? "" : ", ").append(quote(t.cname(c))).append(' ').append(sqlType(t.ctype(c)));
				}
				ddl.append(')');
				try (Statement st = connection.createStatement()) {
					st.execute(ddl.toString());
				}
			} else {
				try (ResultSet rs = connection.getMetaData().getColumns(null, null, existing, null)) {
					while (rs.next()) {
						String dbName = rs.getString("COLUMN_NAME");
						for (int c = 0; c < names.length; c++) {
							if (t.cname(c).equalsIgnoreCase(dbName)) {
								names[c] = "\"" + dbName.replace("\"", "\"\"") + "\"";
							}
						}
					}
				}
			}
			if (t.cc() == 0) {
				return;
			}
			StringBuilder sql = new StringBuilder("INSERT INTO " + (existing != null ? "\"" + existing + "\"" : quote(tableName)) + " (");
			StringBuilder marks = new StringBuilder();
			for (int c = 0; c < t.cc(); c++) {
				sql.append(c == 0 ? "" : ", ").append(names[c]);
				marks.append(c == 0 ? "?" : ", ?");
			}
			sql.append(") VALUES (").append(marks).append(')');
			try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
				for (int r = 0; r < t.rc(); r++) {
					for (int c = 0; c < t.cc(); c++) {
						Object v = t.raw(c, r);
						if (v instanceof Date) {
							v = new Timestamp(((Date) v).getTime());
						} else if (v instanceof ConstTable) {
							v = Bytes.write((ConstTable) v);
						}
						ps.setObject(c + 1, v);
					}
					ps.addBatch();
				}
				ps.executeBatch();
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot save the table to " + tableName + ": " + e.getMessage(), e);
		}
	}

	/** The database's own name of the table (as stored, in whatever case), null if there is none. */
	private static String existing(Connection connection, String tableName) throws SQLException {
		DatabaseMetaData md = connection.getMetaData();
		for (String n : new String[] { tableName, tableName.toUpperCase(), tableName.toLowerCase() }) {
			try (ResultSet rs = md.getTables(null, null, n, null)) {
				if (rs.next()) {
					return rs.getString("TABLE_NAME");
				}
			}
		}
		return null;
	}

	/** A plain name as it is (the database folds its case); any other name quoted. */
	static String quote(String name) {
		if (name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			return name;
		}
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static String sqlType(EnumColType type) {
		switch (type) {
		case Int:
			return "INT";
		case Long:
			return "BIGINT";
		case Double:
			return "DOUBLE PRECISION";
		case Date:
		case DateTime:
			return "TIMESTAMP";
		case Table:
			return "VARBINARY";
		default:
			return "VARCHAR";
		}
	}
}
