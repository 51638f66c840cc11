// Stand-in of the host API: a layer of a volatility surface, with a row and a column dimension.
package com.fennerix.openrisk.market;

import java.util.Map;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Disposable;

public class VolatilityLayer implements Disposable {

	private final Volatility vol;
	private final int layer;

	VolatilityLayer(Volatility vol, int layer) {
		this.vol = vol;
		this.layer = layer;
	}

	public int getDimensionCount() {
		return 2;
	}

	public VarianceDimension getDimension(EnumVarianceDimension dim) {
		return new VarianceDimension(vol.market, vol.def, vol.cells(), layer, dim);
	}

	public VarianceDimension getDimension() {
		return getDimension(EnumVarianceDimension.Row);
	}

	public void setInputFromTable(Table input) {
		vol.setInputFromTable(input);
	}

	public void setInputFromTable(Table input, EnumVarianceInput side) {
		vol.setInputFromTable(input);
	}

	/** One row per cell (named by its row label): input (percent, column 0), gpt_id, row and column labels. */
	public Table getInputTable() {
		return getInputTable(EnumVarianceInput.Mid);
	}

	/** As getInputTable; for VegaShift the input column holds the vega bump of each cell (vol_def.vega_shift). */
	public Table getInputTable(EnumVarianceInput side) {
		Table t = vol.market.newTable("Input " + vol.getName());
		t.addColumn("input", EnumColType.Double);
		t.addColumn("gpt_id", EnumColType.Int);
		t.addColumn("row", EnumColType.String);
		t.addColumn("col", EnumColType.String);
		for (Map<String, Object> c : vol.cells()) {
			if (MarketDb.asInt(c.get("layer")) != layer) {
				continue;
			}
			int gpt = MarketDb.asInt(c.get("gpt_id"));
			int r = t.getRowCount();
			t.addRows(1);
			t.setDouble("input", r, side == EnumVarianceInput.VegaShift ? MarketDb.asDouble(vol.def.get("vega_shift")) : vol.getValue(gpt));
			t.setInt("gpt_id", r, gpt);
			t.setString("row", r, MarketDb.asString(c.get("row_label")));
			t.setRowName(r, MarketDb.asString(c.get("row_label")));
			t.setString("col", r, MarketDb.asString(c.get("col_label")));
		}
		return t;
	}

	public void dispose() {
	}
}
