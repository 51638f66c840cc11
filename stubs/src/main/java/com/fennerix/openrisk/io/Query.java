// Stand-in of the host API: a saved query (host table saved_query): its SQL selects ids (the first
// column), which execute() puts in a new query result.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.internal.OpenRiskException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class Query {

	private final int id;
	private final String name;
	private final EnumQueryType type;
	private final String sql;
	private QueryResult results;

	Query(int id, String name, EnumQueryType type, String sql) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.sql = sql;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public EnumQueryType getType() {
		return type;
	}

	/** Runs the query; its ids go into a new query result, which the query keeps. */
	public QueryResult execute() {
		List<Integer> ids = new ArrayList<Integer>();
		try (Statement st = Home.connection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				ids.add(rs.getInt(1));
			}
		} catch (SQLException e) {
			throw new OpenRiskException("The query " + name + " failed: " + e.getMessage(), e);
		}
		int[] values = new int[ids.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ids.get(i);
		}
		QueryResult result = QueryResult.create();
		result.add(values);
		results = result;
		return result;
	}

	/** True once the query has been executed. */
	public boolean hasResults() {
		return results != null;
	}

	/** The result of the last execute. */
	public QueryResult getResults() {
		return results;
	}

	@Override
	public String toString() {
		return name;
	}
}
