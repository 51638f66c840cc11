// Stand-in of the host API: one choice (id and name) of a reference list.
package com.fennerix.openrisk.staticdata;

public class ReferenceChoice {

	private final int id;
	private final String name;

	public ReferenceChoice(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
