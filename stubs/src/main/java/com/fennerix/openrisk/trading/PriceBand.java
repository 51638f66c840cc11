// Stand-in of the host API: the price band of a leg (its volume kept in the leg's row).
package com.fennerix.openrisk.trading;

import java.util.Map;

import com.fennerix.openrisk.staticdata.StaticDataFactory;

public class PriceBand extends TradingObject {

	PriceBand(Map<String, Object> row, StaticDataFactory staticData) {
		super(row, staticData);
	}

	public Field getField(EnumPriceBandFieldId id) {
		return field(id);
	}
}
