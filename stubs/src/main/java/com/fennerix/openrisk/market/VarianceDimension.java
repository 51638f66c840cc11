// Stand-in of the host API: a dimension (row or column) of a volatility layer or a correlation.
package com.fennerix.openrisk.market;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Disposable;

public class VarianceDimension implements Disposable {

	private final Market market;
	private final Map<String, Object> def;
	private final List<Map<String, Object>> cells;
	private final int layer;
	private final EnumVarianceDimension dim;

	VarianceDimension(Market market, Map<String, Object> def, List<Map<String, Object>> cells, int layer, EnumVarianceDimension dim) {
		this.market = market;
		this.def = def;
		this.cells = cells;
		this.layer = layer;
		this.dim = dim;
	}

	private String prefix() {
		return dim == EnumVarianceDimension.Row ? "row" : "col";
	}

	public EnumVoldim getDimensionType() {
		return EnumVoldim.retrieve(MarketDb.asInt(def.get(prefix() + "_dim")));
	}

	public EnumVdimGptFormat getFormat() {
		return EnumVdimGptFormat.retrieve(MarketDb.asInt(def.get(prefix() + "_format")));
	}

	public Table getGridPointTable() {
		return getGridPointTable(false);
	}

	/**
	 * The dimension's distinct grid points: Id (the position from 1), Label, Value (days for rows, strike for columns), for rows
	 * the DateTime, for a Strike dimension the Strike.
	 */
	public Table getGridPointTable(boolean activeOnly) {
		Map<String, Double> points = new LinkedHashMap<String, Double>();
		for (Map<String, Object> c : cells) {
			if (MarketDb.asInt(c.get("layer")) == layer) {
				points.put(MarketDb.asString(c.get(prefix() + "_label")),
						MarketDb.asDouble(c.get(dim == EnumVarianceDimension.Row ? "row_days" : "strike")));
			}
		}
		Table t = market.newTable("Grid points");
		t.addColumn("Id", EnumColType.Int);
		t.addColumn("Label", EnumColType.String);
		t.addColumn("Value", EnumColType.Double);
		if (dim == EnumVarianceDimension.Row) {
			t.addColumn("DateTime", EnumColType.DateTime);
		}
		if (getDimensionType() == EnumVoldim.Strike) {
			t.addColumn("Strike", EnumColType.Double);
		}
		for (Map.Entry<String, Double> e : points.entrySet()) {
			int r = t.getRowCount();
			t.addRows(1);
			t.setInt("Id", r, r + 1);
			t.setString("Label", r, e.getKey());
			t.setDouble("Value", r, e.getValue());
			if (dim == EnumVarianceDimension.Row) {
				t.setDate("DateTime", r, new java.util.Date(market.getCurrentDate().getTime() + Math.round(e.getValue() * 86400000.0)));
			}
			if (getDimensionType() == EnumVoldim.Strike) {
				t.setDouble("Strike", r, e.getValue());
			}
		}
		return t;
	}

	public void dispose() {
	}
}
