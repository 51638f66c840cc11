// Stand-in of the host API: a correlation (cor_def) between two volatilities; its input (grid point 0)
// is the correlation coefficient; its VegaShift input is 0 (cor_def holds no vega shift).
package com.fennerix.openrisk.market;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;

public class Correlation extends Element {

	private final Map<String, Object> def;

	protected Correlation(Market market, Map<String, Object> def) {
		super(market, MarketDb.asInt(def.get("cor_id")), MarketDb.asString(def.get("cor_name")), EnumElementType.Correlation);
		this.def = def;
	}

	protected String kind() {
		return "cor";
	}

	public double getCorrelation() {
		return getValue(0);
	}

	public Element getVolatility1() {
		return market.getVarianceData(MarketDb.asInt(def.get("vol_id1")));
	}

	public Element getVolatility2() {
		return market.getVarianceData(MarketDb.asInt(def.get("vol_id2")));
	}

	public boolean usesSeparateBMO() {
		return false;
	}

	/** A one-dimension, one-point correlation: its single row and column are both labelled "ALL". */
	public VarianceDimension getDimension(EnumVarianceDimension dim) {
		Map<String, Object> d = new HashMap<String, Object>(def);
		Map<String, Object> cell = new HashMap<String, Object>();
		cell.put("layer", 0);
		cell.put("row_label", "ALL");
		cell.put("col_label", "ALL");
		List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
		cells.add(cell);
		return new VarianceDimension(market, d, cells, 0, dim);
	}

	public Table getInputTable(EnumVarianceInput side) {
		Table t = market.newTable("Input " + getName());
		t.addColumn("input", EnumColType.Double);
		t.addColumn("vol_id1", EnumColType.Int);
		t.addColumn("vol_id2", EnumColType.Int);
		t.addRows(1);
		t.setDouble("input", 0, side == EnumVarianceInput.VegaShift ? 0.0 : getCorrelation());
		t.setInt("vol_id1", 0, MarketDb.asInt(def.get("vol_id1")));
		t.setInt("vol_id2", 0, MarketDb.asInt(def.get("vol_id2")));
		return t;
	}
}
