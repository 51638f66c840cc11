// Stand-in of the host API: the host enumeration of task fields.
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumTaskFieldId implements EnumBase {
	TaskName(0),
	SimulationDefinition(1),
	TradeSource(2);

	private final int value;

	private EnumTaskFieldId(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public static EnumTaskFieldId retrieve(int value) {
		for (EnumTaskFieldId e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumTaskFieldId");
	}
}
