// Stand-in of the host API: the description of a running session (its id and named values).
package com.fennerix.openrisk.application;

import java.util.Map;
import java.util.TreeMap;

public class SessionDescription {

	private final int id;
	private final Map<String, String> values = new TreeMap<String, String>();

	public SessionDescription(int id, Map<String, String> values) {
		this.id = id;
		this.values.putAll(values);
	}

	public int getId() {
		return id;
	}

	/** The value of the given name, or null when the session has none. */
	public String getValue(String name) {
		return values.get(name);
	}
}
