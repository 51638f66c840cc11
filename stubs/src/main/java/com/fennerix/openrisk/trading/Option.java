// Stand-in of the host API: the option of a leg (expiration, put/call and strike kept in the leg's row).
package com.fennerix.openrisk.trading;

import java.util.Date;
import java.util.Map;

import com.fennerix.openrisk.staticdata.StaticDataFactory;

public class Option extends TradingObject {

	Option(Map<String, Object> row, StaticDataFactory staticData) {
		super(row, staticData);
	}

	public Field getField(EnumOptionFieldId id) {
		return field(id);
	}

	public Date getValueAsDate(EnumOptionFieldId id) {
		return dateValue(id);
	}

	public double getValueAsDouble(EnumOptionFieldId id) {
		return doubleValue(id);
	}

	public String getValueAsString(EnumOptionFieldId id) {
		return stringValue(id);
	}

	public void setValue(EnumOptionFieldId id, String value) {
		field(id).setValue(value);
	}

	public void setValue(EnumOptionFieldId id, double value) {
		field(id).setValue(value);
	}
}
