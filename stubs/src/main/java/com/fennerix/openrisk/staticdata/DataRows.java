// Stand-in internal (not a host class): reads rows of the stand-in database as maps keyed by lower-case column name.
package com.fennerix.openrisk.staticdata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.internal.OpenRiskException;

public final class DataRows {

	private DataRows() {
	}

	public static List<Map<String, Object>> query(String sql, Object... params) {
		Connection connection = Home.connection();
		try (PreparedStatement st = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			try (ResultSet rs = st.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<>();
					for (int c = 1; c <= md.getColumnCount(); c++) {
						row.put(md.getColumnLabel(c).toLowerCase(), rs.getObject(c));
					}
					rows.add(row);
				}
			}
			return rows;
		} catch (SQLException e) {
			throw new OpenRiskException("Host database: " + e.getMessage(), e);
		}
	}

	public static Map<String, Object> first(String sql, Object... params) {
		List<Map<String, Object>> rows = query(sql, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static int update(String sql, Object... params) {
		try (PreparedStatement st = Home.connection().prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			return st.executeUpdate();
		} catch (SQLException e) {
			throw new OpenRiskException("Host database: " + e.getMessage(), e);
		}
	}

	/** The columns of a table, lower-case, in order. */
	public static List<String> columns(String table) {
		List<String> columns = new ArrayList<>();
		for (Map<String, Object> row : query("SELECT column_name FROM information_schema.columns WHERE lower(table_name) = ?"
				+ " ORDER BY ordinal_position", table.toLowerCase())) {
			columns.add(((String) row.get("column_name")).toLowerCase());
		}
		return columns;
	}

	public static int asInt(Object value) {
		return value == null ? 0 : ((Number) value).intValue();
	}

	public static double asDouble(Object value) {
		return value == null ? 0.0 : ((Number) value).doubleValue();
	}
}
