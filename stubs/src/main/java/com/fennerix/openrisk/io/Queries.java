// Stand-in of the host API: the saved queries (all, or of one type).
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.internal.OpenRiskException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Queries implements Iterable<Query> {

	private final List<Query> queries;

	Queries(List<Query> queries) {
		this.queries = new ArrayList<Query>(queries);
	}

	public int getCount() {
		return queries.size();
	}

	public Query getQuery(int id) {
		for (Query q : queries) {
			if (q.getId() == id) {
				return q;
			}
		}
		throw new OpenRiskException("No saved query with id " + id);
	}

	public Query getQuery(String name) {
		for (Query q : queries) {
			if (q.getName().equals(name)) {
				return q;
			}
		}
		throw new OpenRiskException("No saved query named " + name);
	}

	public Iterator<Query> iterator() {
		return queries.iterator();
	}
}
