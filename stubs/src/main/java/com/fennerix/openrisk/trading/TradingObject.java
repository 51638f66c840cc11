// Stand-in internal (not a host class): the common part of transactions, legs, profiles ... - a row of values
// (column -> value) read from the stand-in database, whose fields are made from the field enumerations.
package com.fennerix.openrisk.trading;

import java.util.Date;
import java.util.Map;

import com.fennerix.openrisk.staticdata.StaticDataFactory;
import com.fennerix.openrisk.utility.Disposable;

public abstract class TradingObject implements Disposable {

	protected final Map<String, Object> row;
	protected final StaticDataFactory staticData;

	protected TradingObject(Map<String, Object> row, StaticDataFactory staticData) {
		this.row = row;
		this.staticData = staticData;
	}

	/** The object's values by lower-case column name (stand-in internal; the valuation stand-in reads it). */
	public Map<String, Object> getRow() {
		return row;
	}

	Field field(FieldSpec spec) {
		return new Field(spec.getName(), row, spec.getColumn(), spec.getRefTable(), staticData);
	}

	boolean applicable(FieldSpec spec) {
		return spec.getColumn() != null && row.containsKey(spec.getColumn());
	}

	int intValue(FieldSpec spec) {
		return field(spec).getValueAsInt();
	}

	double doubleValue(FieldSpec spec) {
		return field(spec).getValueAsDouble();
	}

	String stringValue(FieldSpec spec) {
		return field(spec).getValueAsString();
	}

	Date dateValue(FieldSpec spec) {
		return field(spec).getValueAsDate();
	}

	@Override
	public void dispose() {
	}
}
