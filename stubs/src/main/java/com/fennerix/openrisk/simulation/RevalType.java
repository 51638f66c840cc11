// Stand-in of the host API: the revaluation type of a saved simulation run (EnumSimulationRunType).
package com.fennerix.openrisk.simulation;

public class RevalType {

	private final EnumSimulationRunType type;

	RevalType(EnumSimulationRunType type) {
		this.type = type;
	}

	public int getId() {
		return type.getValue();
	}

	public String getName() {
		return type.getName();
	}
}
