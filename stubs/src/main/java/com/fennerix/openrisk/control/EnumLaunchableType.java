// Stand-in of the host API: host windows that can be launched.
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumLaunchableType implements EnumBase {
	DealInput(1),
	IndexDefinition(2),
	IndexInput(3),
	InstrumentViewer(4),
	LaunchAvailableService(5),
	OpenQueryWinWithSavedQry(6),
	ReportViewer(7),
	TransactionInput(8),
	VarDefWin(9),
	VolatilityDefinition(10),
	VolatilityInput(11);

	private final int value;

	private EnumLaunchableType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}
}
