// Stand-in of the host API: a layer of a volatility surface, with a row and a column dimension.
package com.fennerix.openrisk.market;

import java.util.ArrayList;
import java.util.List;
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

	/**
	 * Sets the layer's cells from a table laid out as getInputTable's (a row per row label, a column per column label),
	 * or as getCellTable's (a cell's input in column 0 of the row with its gpt_id).
	 */
	public void setInputFromTable(Table input) {
		if (("," + input.getColumnNames() + ",").contains(",gpt_id,")) {
			for (int r = 0; r < input.getRowCount(); r++) {
				vol.setValue(input.getInt("gpt_id", r), input.getDouble(0, r));
			}
			return;
		}
		List<String> rows = labels("row_label"), cols = labels("col_label");
		for (Map<String, Object> c : vol.cells()) {
			int r = rows.indexOf(MarketDb.asString(c.get("row_label"))), k = cols.indexOf(MarketDb.asString(c.get("col_label")));
			if (MarketDb.asInt(c.get("layer")) == layer && r < input.getRowCount() && k < input.getColumnCount()) {
				vol.setValue(MarketDb.asInt(c.get("gpt_id")), input.getDouble(k, r));
			}
		}
	}

	public void setInputFromTable(Table input, EnumVarianceInput side) {
		setInputFromTable(input);
	}

	/** The layer's distinct row or column labels, in the order of its cells. */
	private List<String> labels(String column) {
		List<String> labels = new ArrayList<String>();
		for (Map<String, Object> c : vol.cells()) {
			String label = MarketDb.asString(c.get(column));
			if (MarketDb.asInt(c.get("layer")) == layer && !labels.contains(label)) {
				labels.add(label);
			}
		}
		return labels;
	}

	/** The grid of inputs (fractions): a row per row label (named by it), a column per column label. */
	public Table getInputTable() {
		return getInputTable(EnumVarianceInput.Mid);
	}

	/** As getInputTable; for VegaShift each cell holds its vega bump (vol_def.vega_shift). */
	public Table getInputTable(EnumVarianceInput side) {
		Table t = vol.market.newTable("Input " + vol.getName());
		List<String> rows = labels("row_label"), cols = labels("col_label");
		for (String col : cols) {
			t.addColumn(col, EnumColType.Double);
		}
		t.addRows(rows.size());
		for (int r = 0; r < rows.size(); r++) {
			t.setRowName(r, rows.get(r));
		}
		for (Map<String, Object> c : vol.cells()) {
			if (MarketDb.asInt(c.get("layer")) == layer) {
				int gpt = MarketDb.asInt(c.get("gpt_id"));
				t.setDouble(cols.indexOf(MarketDb.asString(c.get("col_label"))), rows.indexOf(MarketDb.asString(c.get("row_label"))),
						side == EnumVarianceInput.VegaShift ? MarketDb.asDouble(vol.def.get("vega_shift")) : vol.getValue(gpt));
			}
		}
		return t;
	}

	/** Stand-in internal: one row per cell (named by its row label): input (a fraction, column 0), gpt_id, row and column labels. */
	public Table getCellTable(EnumVarianceInput side) {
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
