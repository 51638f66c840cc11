// Stand-in of the host API: a query result: a set of ids under one unique id, kept in the host table
// query_result (unique_id, query_result) where SQL can join it.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.internal.OpenRiskException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class QueryResult {

	private final int id;

	QueryResult(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** Adds the ids that the result doesn't hold yet. */
	public void add(int[] ids) {
		Connection c = Home.connection();
		synchronized (c) {
			try (PreparedStatement st = c.prepareStatement("INSERT INTO query_result (unique_id, query_result) SELECT ?, ? FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM query_result WHERE unique_id = ? AND query_result = ?)")) {
				for (int value : ids) {
					st.setInt(1, id);
					st.setInt(2, value);
					st.setInt(3, id);
					st.setInt(4, value);
					st.executeUpdate();
				}
			} catch (SQLException e) {
				throw new OpenRiskException("Cannot add to the query result " + id + ": " + e.getMessage(), e);
			}
		}
	}

	public int getCount() {
		try (PreparedStatement st = Home.connection().prepareStatement("SELECT COUNT(*) FROM query_result WHERE unique_id = ?")) {
			st.setInt(1, id);
			try (ResultSet rs = st.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot count the query result " + id + ": " + e.getMessage(), e);
		}
	}

	/** A new, empty query result with the next unique id. */
	static QueryResult create() {
		try (PreparedStatement st = Home.connection().prepareStatement("SELECT NEXT VALUE FOR query_result_id");
				ResultSet rs = st.executeQuery()) {
			rs.next();
			return new QueryResult(rs.getInt(1));
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot create a query result: " + e.getMessage(), e);
		}
	}
}
