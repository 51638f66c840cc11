// Stand-in of the host API: one period (profile row) of a leg.
package com.fennerix.openrisk.trading;

import java.util.Map;

import com.fennerix.openrisk.staticdata.StaticDataFactory;

public class Profile extends TradingObject {

	private final Leg parent;

	Profile(Leg parent, Map<String, Object> row, StaticDataFactory staticData) {
		super(row, staticData);
		this.parent = parent;
	}

	public Leg getParent() {
		return parent;
	}

	public int getProfileNumber() {
		return ((Number) row.get("profile_seq_num")).intValue();
	}

	public boolean isApplicable(EnumProfileFieldId id) {
		return applicable(id);
	}

	public int getValueAsInt(EnumProfileFieldId id) {
		return intValue(id);
	}

	public double getValueAsDouble(EnumProfileFieldId id) {
		return doubleValue(id);
	}

	public String getValueAsString(EnumProfileFieldId id) {
		return stringValue(id);
	}
}
