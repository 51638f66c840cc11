// Stand-in of the host API: a yield curve; its grid point inputs are zero rates in percent
// (continuously compounded, act/365 from the market date). Its output as of a date (see Curve) has the
// discount factors seen from that date: DF(d) / DF(as-of date).
package com.fennerix.openrisk.market;

import java.util.Date;
import java.util.Map;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;

public class YieldCurve extends Curve {

	protected YieldCurve(Market market, Map<String, Object> def) {
		super(market, def, EnumElementType.YieldCurve);
	}

	public double getDiscountFactor(Date date) {
		double t = Math.max(0.0, (date.getTime() - market.getCurrentDate().getTime()) / 86400000.0 / 365.0);
		return Math.exp(-getOutput(date) / 100.0 * t);
	}

	/** Rates and discount factors at the as-of date and the grid point dates after it, as of the given date (yyyy-MM-dd or the market date). */
	public Table getOutputTable(String date) {
		Date asOf = asOf(date);
		Table t = getOutputTable(asOf);
		t.addColumn("discount_factor", EnumColType.Double);
		for (int r = 0; r < t.getRowCount(); r++) {
			t.setDouble("discount_factor", r, getDiscountFactor(t.getDate("Date", r)) / getDiscountFactor(asOf));
		}
		return t;
	}
}
