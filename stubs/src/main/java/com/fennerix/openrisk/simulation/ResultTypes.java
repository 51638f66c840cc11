// Stand-in of the host API: a list of result types.
package com.fennerix.openrisk.simulation;

import java.util.ArrayList;
import java.util.Map;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.market.MarketDb;
import com.fennerix.openrisk.utility.Disposable;

public class ResultTypes extends ArrayList<ResultType> implements Disposable {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(ResultType type) {
		// Unlike ArrayList.add, which always appends and returns true, a type equal to one already
		// held (same id, by ResultType.equals) is skipped and gives false.
		return !contains(type) && super.add(type);
	}

	public void add(EnumResultType type) {
		add(new ResultType(type));
	}

	public void add(int id) {
		add(resultType(id));
	}

	/** By built-in name or by the name of a user-defined type (sim_result_type). */
	public void add(String name) {
		for (EnumResultType e : EnumResultType.values()) {
			if (e.getName().equals(name)) {
				add(e);
				return;
			}
		}
		Map<String, Object> r = MarketDb.row("SELECT id FROM sim_result_type WHERE name = ?", name);
		if (r == null) {
			throw new OpenRiskException("No result type " + name);
		}
		add(new ResultType(MarketDb.asInt(r.get("id")), name));
	}

	static ResultType resultType(int id) {
		for (EnumResultType e : EnumResultType.values()) {
			if (e.getValue() == id) {
				return new ResultType(e);
			}
		}
		Map<String, Object> r = MarketDb.row("SELECT name FROM sim_result_type WHERE id = ?", id);
		if (r == null) {
			throw new OpenRiskException("No result type " + id);
		}
		return new ResultType(id, MarketDb.asString(r.get("name")));
	}

	public void dispose() {
		clear();
	}
}
