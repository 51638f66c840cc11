// Stand-in of the host API: a facility of an exposure definition.
package com.fennerix.openrisk.limits;

public class ExposureFacility {

	private final int id;
	private final String name;

	ExposureFacility(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
