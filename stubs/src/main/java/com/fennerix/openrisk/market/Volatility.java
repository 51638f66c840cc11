// Stand-in of the host API: a volatility surface (vol_def) of an index. Its cells (vol_gpt_def: layer,
// row label and days to expiry, column label and strike) hold inputs as fractions (0.25 for 25%). The stand-in's rule:
// the volatility at a time is the mean over a row's cells, linear in the row's days between rows,
// flat outside.
package com.fennerix.openrisk.market;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.fennerix.openrisk.staticdata.ConstField;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;

public class Volatility extends Element {

	final Map<String, Object> def;
	private List<Map<String, Object>> cells;

	protected Volatility(Market market, Map<String, Object> def) {
		super(market, MarketDb.asInt(def.get("vol_id")), MarketDb.asString(def.get("vol_name")), EnumElementType.Volatility);
		this.def = def;
	}

	protected String kind() {
		return "vol";
	}

	synchronized List<Map<String, Object>> cells() {
		if (cells == null) {
			cells = MarketDb.rows("SELECT * FROM vol_gpt_def WHERE vol_id = ? ORDER BY layer, row_days, strike, gpt_id", getId());
		}
		return cells;
	}

	public Index getIndex() {
		return market.getIndex(MarketDb.asInt(def.get("index_id")));
	}

	public int getVersionId() {
		return MarketDb.asInt(def.get("vol_version_id"));
	}

	public ConstField getDefinitionField(EnumVarianceDataFieldId field) {
		return new ConstField(field.getName(), getVersionId());
	}

	/** The roll convention id of the surface (vol_def.roll_conv). */
	public ConstField getRollConvention() {
		return new ConstField("Roll Convention", MarketDb.asInt(def.get("roll_conv")));
	}

	public EnumVegaMethods getVegaMethod() {
		return EnumVegaMethods.retrieve(MarketDb.asInt(def.get("vega_method")));
	}

	public boolean isComposite() {
		return !getParents().isEmpty();
	}

	public boolean usesSeparateBMO() {
		return false;
	}

	/** The volatilities this one is built from (vol_parent_list). */
	public List<Element> getParents() {
		List<Element> parents = new ArrayList<Element>();
		for (Map<String, Object> r : MarketDb.rows("SELECT parent_vol_id FROM vol_parent_list WHERE vol_version_id = ? ORDER BY parent_seq_num", getVersionId())) {
			parents.add(market.getVarianceData(MarketDb.asInt(r.get("parent_vol_id"))));
		}
		return parents;
	}

	public Elements getCorrelations() {
		Elements cors = new Elements();
		for (Map<String, Object> r : MarketDb.rows("SELECT cor_id FROM cor_def WHERE (vol_id1 = ? OR vol_id2 = ?) AND db_status = 1 ORDER BY cor_id", getId(), getId())) {
			cors.add(market.getVarianceData(MarketDb.asInt(r.get("cor_id"))));
		}
		return cors;
	}

	public int getLayerCount() {
		int n = 0;
		for (Map<String, Object> c : cells()) {
			n = Math.max(n, MarketDb.asInt(c.get("layer")) + 1);
		}
		return n;
	}

	public VolatilityLayer getLayer() {
		return getLayer(0);
	}

	public VolatilityLayer getLayer(int layer) {
		return new VolatilityLayer(this, layer);
	}

	/** Volatility (a fraction) at a time in days from the market date. */
	public double getVolatility(double days) {
		TreeMap<Double, double[]> rows = new TreeMap<Double, double[]>();
		for (Map<String, Object> c : cells()) {
			double[] s = rows.computeIfAbsent(MarketDb.asDouble(c.get("row_days")), k -> new double[2]);
			s[0] += getValue(MarketDb.asInt(c.get("gpt_id")));
			s[1]++;
		}
		if (rows.isEmpty()) {
			return 0.0;
		}
		Map.Entry<Double, double[]> lo = rows.floorEntry(days), hi = rows.ceilingEntry(days);
		if (lo == null) {
			return hi.getValue()[0] / hi.getValue()[1];
		}
		if (hi == null || hi.getKey().equals(lo.getKey())) {
			return lo.getValue()[0] / lo.getValue()[1];
		}
		double a = lo.getValue()[0] / lo.getValue()[1], b = hi.getValue()[0] / hi.getValue()[1];
		return a + (b - a) * (days - lo.getKey()) / (hi.getKey() - lo.getKey());
	}

	public Table getInputTable() {
		return getLayer(0).getInputTable();
	}

	public void setInputFromTable(Table input, EnumVarianceInput side) {
		setInputFromTable(input);
	}

	/** Sets the first layer's cells (see VolatilityLayer.setInputFromTable). */
	public void setInputFromTable(Table input) {
		getLayer(0).setInputFromTable(input);
	}

	/** Nothing to derive: the stand-in's output is read from the inputs when asked. */
	public void calculate() {
	}

	/** An empty key table with a column per dimension of the first layer, named by the dimension's type, and Strike (every cell has one). */
	public Table createOutputKeyTable() {
		Table t = market.newTable("Output keys " + getName());
		for (EnumVarianceDimension d : new EnumVarianceDimension[] { EnumVarianceDimension.Row, EnumVarianceDimension.Col }) {
			VarianceDimension dim = getLayer(0).getDimension(d);
			EnumVdimGptFormat format = dim.getFormat();
			t.addColumn(dim.getDimensionType().getName(), dim.getDimensionType() == EnumVoldim.Strike ? EnumColType.Double
					: format == EnumVdimGptFormat.Date ? EnumColType.DateTime : format == EnumVdimGptFormat.Doff ? EnumColType.Int : EnumColType.Double);
		}
		if (!("," + t.getColumnNames() + ",").contains(",Strike,")) {
			t.addColumn(EnumVoldim.Strike.getName(), EnumColType.Double);
		}
		return t;
	}

	public Table createOutputDisplayKeyTable() {
		Table t = market.newTable("Output keys " + getName());
		t.addColumn("days", EnumColType.Double);
		t.addColumn("strike", EnumColType.Double);
		for (Map<String, Object> c : cells()) {
			int r = t.getRowCount();
			t.addRows(1);
			t.setDouble("days", r, MarketDb.asDouble(c.get("row_days")));
			t.setDouble("strike", r, MarketDb.asDouble(c.get("strike")));
		}
		return t;
	}

	/** The volatility (a fraction) at the time of the first row of a createOutputKeyTable table: its Maturity, else its Expiration. */
	public double getOutputByKeys(Table keys) {
		String col = ("," + keys.getColumnNames() + ",").contains(",Maturity,") ? EnumVoldim.Maturity.getName() : EnumVoldim.Expiration.getName();
		EnumColType type = keys.getColumnType(keys.getColumnId(col));
		double days = type == EnumColType.DateTime ? (keys.getDate(col, 0).getTime() - market.getCurrentDate().getTime()) / 86400000.0
				: type == EnumColType.Int ? keys.getInt(col, 0) : keys.getDouble(col, 0);
		return getVolatility(days);
	}

	/** The keys table with an output column: the volatility at each key's days. */
	public Table getOutputDisplayTable(Table keys) {
		Table t = keys.cloneData();
		t.addColumn("output", EnumColType.Double);
		for (int r = 0; r < t.getRowCount(); r++) {
			t.setDouble("output", r, getVolatility(t.getDouble("days", r)));
		}
		return t;
	}

	/** A row per row grid point of the first layer: its label, days and output (the volatility at those days). */
	public Table getOutputDisplayTable() {
		Table keys = market.newTable("Output keys " + getName());
		keys.addColumn("label", EnumColType.String);
		keys.addColumn("days", EnumColType.Double);
		Map<String, Double> rows = new LinkedHashMap<String, Double>();
		for (Map<String, Object> c : cells()) {
			if (MarketDb.asInt(c.get("layer")) == 0) {
				rows.put(MarketDb.asString(c.get("row_label")), MarketDb.asDouble(c.get("row_days")));
			}
		}
		for (Map.Entry<String, Double> e : rows.entrySet()) {
			int r = keys.getRowCount();
			keys.addRows(1);
			keys.setString("label", r, e.getKey());
			keys.setDouble("days", r, e.getValue());
		}
		return getOutputDisplayTable(keys);
	}

	public Table getOutputDisplayTable(Table keys, EnumBmo bmo) {
		return getOutputDisplayTable(keys);
	}

	Map<Integer, Double> cellValues(int layer) {
		Map<Integer, Double> m = new LinkedHashMap<Integer, Double>();
		for (Map<String, Object> c : cells()) {
			if (MarketDb.asInt(c.get("layer")) == layer) {
				m.put(MarketDb.asInt(c.get("gpt_id")), getValue(MarketDb.asInt(c.get("gpt_id"))));
			}
		}
		return m;
	}
}
