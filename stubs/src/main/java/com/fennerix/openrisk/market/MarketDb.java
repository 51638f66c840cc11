// Stand-in of the host API (stand-in internal, not a host class): reads and writes the market and
// simulation tables of the stand-in database, rows as maps keyed by lower-case column name.
package com.fennerix.openrisk.market;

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

public final class MarketDb {

	private MarketDb() {
	}

	public static List<Map<String, Object>> rows(String sql, Object... params) {
		Connection c = Home.connection();
		try (PreparedStatement st = c.prepareStatement(sql)) {
			bind(st, params);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			try (ResultSet rs = st.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						row.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
					}
					rows.add(row);
				}
			}
			return rows;
		} catch (SQLException e) {
			throw new OpenRiskException("Query failed: " + e.getMessage(), e);
		}
	}

	public static Map<String, Object> row(String sql, Object... params) {
		List<Map<String, Object>> rows = rows(sql, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static int update(String sql, Object... params) {
		Connection c = Home.connection();
		try (PreparedStatement st = c.prepareStatement(sql)) {
			bind(st, params);
			return st.executeUpdate();
		} catch (SQLException e) {
			throw new OpenRiskException("Update failed: " + e.getMessage(), e);
		}
	}

	/** The next free value of an integer column. */
	public static int nextId(String table, String column) {
		Map<String, Object> r = row("SELECT COALESCE(MAX(" + column + "), 0) + 1 AS n FROM " + table);
		return asInt(r.get("n"));
	}

	private static void bind(PreparedStatement st, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			Object p = params[i];
			if (p instanceof java.util.Date && !(p instanceof java.sql.Date) && !(p instanceof java.sql.Timestamp)) {
				p = new java.sql.Date(((java.util.Date) p).getTime());
			}
			st.setObject(i + 1, p);
		}
	}

	public static int asInt(Object o) {
		return o == null ? 0 : ((Number) o).intValue();
	}

	public static double asDouble(Object o) {
		return o == null ? 0.0 : ((Number) o).doubleValue();
	}

	public static String asString(Object o) {
		return o == null ? "" : o.toString();
	}

	public static java.util.Date asDate(Object o) {
		return o == null ? null : new java.util.Date(((java.util.Date) o).getTime());
	}
}
