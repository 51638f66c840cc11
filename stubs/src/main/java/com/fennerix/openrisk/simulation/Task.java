// Stand-in of the host API: a simulation task (a named run of a simulation definition on the deals of a
// trade source). Trade sources are host plug-ins, none of which is part of the stand-in.
package com.fennerix.openrisk.simulation;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fennerix.openrisk.internal.OpenRiskException;

public class Task {

	private final SimulationFactory factory;
	private final Map<Integer, String> values = new LinkedHashMap<Integer, String>();

	Task(SimulationFactory factory) {
		this.factory = factory;
	}

	public void setValue(int field, String value) {
		values.put(field, value);
	}

	public SimResults execute() {
		String simulation = values.get(EnumTaskFieldId.SimulationDefinition.getValue());
		factory.retrieveSimulation(simulation);
		throw new OpenRiskException("Trade source " + values.get(EnumTaskFieldId.TradeSource.getValue()) + " is not a plug-in of the host stand-in");
	}
}
