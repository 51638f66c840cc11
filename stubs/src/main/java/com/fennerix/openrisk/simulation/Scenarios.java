// Stand-in of the host API: the scenarios of a simulation.
package com.fennerix.openrisk.simulation;

import java.util.ArrayList;

public class Scenarios extends ArrayList<Scenario> {

	private static final long serialVersionUID = 1L;

	public int getCount() {
		return size();
	}
}
