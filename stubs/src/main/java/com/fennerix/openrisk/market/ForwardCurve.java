// Stand-in of the host API: a forward (price) curve; its grid point inputs are mid prices, bid and
// offer lie half the grid point's bid/offer spread below and above. Its output as of a date: see Curve;
// the as-of row takes the spread of the first grid point after it (none when no grid point follows); a
// side's prices are in the column Rate.
package com.fennerix.openrisk.market;

import java.util.Map;

import com.fennerix.openrisk.table.Table;

public class ForwardCurve extends Curve {

	protected ForwardCurve(Market market, Map<String, Object> def) {
		super(market, def, EnumElementType.ForwardCurve);
	}

	public Table getOutputTable(String date, EnumBmo bmo) {
		Table t = getOutputTable(asOf(date));
		GridPoints g = getActiveGridPoints();
		for (int r = 0; r < t.getRowCount(); r++) {
			int gpt = t.getInt("gpt_id", r == 0 && t.getRowCount() > 1 ? 1 : r);
			double half = gpt == 0 ? 0.0 : g.getGridPoint(gpt).getBidOfferSpread() / 2.0;
			double shift = bmo == EnumBmo.Bid ? -half : bmo == EnumBmo.Offer ? half : 0.0;
			t.setDouble("Mid", r, t.getDouble("Mid", r) + shift);
		}
		t.setColumnName(t.getColumnId("Mid"), "Rate");
		return t;
	}
}
