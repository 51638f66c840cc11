// Stand-in of the host API: a reference data object (a row of a host reference table with its id and name).
// The kinds that live in other host packages (ClosingDatasetType, YieldBasis, ResultType) extend it too.
package com.fennerix.openrisk.staticdata;

public abstract class ReferenceObject {

	private final int id;
	private final String name;

	protected ReferenceObject(int id, String name) {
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
