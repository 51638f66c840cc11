// Stand-in of the host API: an index whose output is a curve over dates. Its output as of a date
// (yyyy-MM-dd; empty, the market date) has a first row at that date, then a row per active grid point
// that ends after it.
package com.fennerix.openrisk.market;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.Table;

public class Curve extends Index {

	protected Curve(Market market, Map<String, Object> def, EnumElementType type) {
		super(market, def, type);
	}

	/** The interpolation of the stand-in: linear in time between grid points. */
	public String getInterpolationMethod() {
		return "Linear";
	}

	/** The as-of date: yyyy-MM-dd, or the market date when empty. */
	protected Date asOf(String date) {
		if (date == null || date.trim().isEmpty()) {
			return market.getCurrentDate();
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date.trim());
		} catch (ParseException e) {
			throw new OpenRiskException("Invalid output date " + date + " (yyyy-MM-dd)");
		}
	}

	/** The output as of the date: a first row at it (gpt_id 0, no name), then the rows of the grid points ending after it. */
	protected Table getOutputTable(Date asOf) {
		Table t = getOutputTable();
		for (int r = t.getRowCount() - 1; r >= 0; r--) {
			if (!t.getDate("Date", r).after(asOf)) {
				t.removeRow(r);
			}
		}
		t.insertRow(0);
		t.setDate("Date", 0, asOf);
		t.setDouble("Mid", 0, getOutput(asOf));
		return t;
	}
}
