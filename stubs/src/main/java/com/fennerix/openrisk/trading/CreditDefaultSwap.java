// Stand-in of the host API: the credit default swap details of a leg (kept in the leg's row).
package com.fennerix.openrisk.trading;

import java.util.Map;

import com.fennerix.openrisk.staticdata.StaticDataFactory;

public class CreditDefaultSwap extends TradingObject {

	CreditDefaultSwap(Map<String, Object> row, StaticDataFactory staticData) {
		super(row, staticData);
	}

	public Field getField(EnumCreditDefaultSwapFieldId id) {
		return field(id);
	}

	public int getValueAsInt(EnumCreditDefaultSwapFieldId id) {
		return intValue(id);
	}

	public void setValue(EnumCreditDefaultSwapFieldId id, int value) {
		field(id).setValue(value);
	}
}
