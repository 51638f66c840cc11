// Stand-in of the host API: a cash flow of a leg (an ab_tran_event row: type, currency, physical cash id).
package com.fennerix.openrisk.trading;

import java.util.Map;

import com.fennerix.openrisk.staticdata.StaticDataFactory;

public class Cashflow extends TradingObject {

	private final Leg parent;

	public Cashflow(Leg parent, Map<String, Object> row, StaticDataFactory staticData) {
		super(row, staticData);
		this.parent = parent;
	}

	public Leg getParent() {
		return parent;
	}

	public boolean isApplicable(EnumCashflowFieldId id) {
		return applicable(id);
	}

	public int getValueAsInt(EnumCashflowFieldId id) {
		return intValue(id);
	}

	public String getValueAsString(EnumCashflowFieldId id) {
		return stringValue(id);
	}
}
