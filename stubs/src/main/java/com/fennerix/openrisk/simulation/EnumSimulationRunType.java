// Stand-in of the host API: the host enumeration of simulation run types.
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumSimulationRunType implements EnumBase {
	Gen(0),
	Eod(1),
	Bod(2),
	PEod(3),
	IntraDay(4),
	Amd(5),
	Are(6),
	Bnchmrk(7),
	Nt(8),
	AccountingManager(9),
	CorrectiveAccounting(10);

	private final int value;

	private EnumSimulationRunType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumSimulationRunType retrieve(int value) {
		for (EnumSimulationRunType e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumSimulationRunType");
	}
}
