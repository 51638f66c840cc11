// Stand-in of the host API: a VaR definition (var_def) and its elements (var_def_element: indexes and
// volatilities, each with its volatility, shadow id and mapped element). Its grid point statistics and
// correlations come from the daily log returns of the indexes' historical prices (idx_historical_prices).
package com.fennerix.openrisk.market;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;

public class VaRDefinition {

	private final Market market;
	private final int id;
	private final String name;
	private VaRDataSets indexDataSets, volDataSets;
	private VaRMappings<Index> indexMappings;
	private VaRMappings<Volatility> volMappings;

	VaRDefinition(Market market, int id, String name) {
		this.market = market;
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	private List<Map<String, Object>> elements(String kind) {
		return MarketDb.rows("SELECT * FROM var_def_element WHERE var_def_id = ? AND element_kind = ? ORDER BY element_id", id, kind);
	}

	public synchronized VaRDataSets getIndexDataSets() {
		if (indexDataSets == null) {
			indexDataSets = new VaRDataSets();
			for (Map<String, Object> r : elements("index")) {
				int vol = MarketDb.asInt(r.get("vol_id"));
				indexDataSets.add(market.getIndex(MarketDb.asInt(r.get("element_id"))), vol == 0 ? null : (Volatility) market.getVarianceData(vol),
						MarketDb.asInt(r.get("shadow_id")));
			}
		}
		return indexDataSets;
	}

	public synchronized VaRDataSets getVolatilityDataSets() {
		if (volDataSets == null) {
			volDataSets = new VaRDataSets();
			for (Map<String, Object> r : elements("vol")) {
				Volatility v = (Volatility) market.getVarianceData(MarketDb.asInt(r.get("element_id")));
				volDataSets.add(v, v, MarketDb.asInt(r.get("shadow_id")));
			}
		}
		return volDataSets;
	}

	public synchronized VaRMappings<Index> getIndexMappings() {
		if (indexMappings == null) {
			indexMappings = new VaRMappings<Index>();
			for (Map<String, Object> r : elements("index")) {
				if (MarketDb.asInt(r.get("mapped_id")) != 0) {
					indexMappings.add(market.getIndex(MarketDb.asInt(r.get("element_id"))), market.getIndex(MarketDb.asInt(r.get("mapped_id"))));
				}
			}
		}
		return indexMappings;
	}

	public synchronized VaRMappings<Volatility> getVolatilityMappings() {
		if (volMappings == null) {
			volMappings = new VaRMappings<Volatility>();
			for (Map<String, Object> r : elements("vol")) {
				if (MarketDb.asInt(r.get("mapped_id")) != 0) {
					volMappings.add((Volatility) market.getVarianceData(MarketDb.asInt(r.get("element_id"))),
							(Volatility) market.getVarianceData(MarketDb.asInt(r.get("mapped_id"))));
				}
			}
		}
		return volMappings;
	}

	/** Daily log returns of an index's historical prices, oldest first. */
	static double[] returns(int indexId) {
		List<Map<String, Object>> rows = MarketDb.rows("SELECT price FROM idx_historical_prices WHERE index_id = ? ORDER BY reset_date", indexId);
		double[] r = new double[Math.max(0, rows.size() - 1)];
		for (int i = 1; i < rows.size(); i++) {
			r[i - 1] = Math.log(MarketDb.asDouble(rows.get(i).get("price")) / MarketDb.asDouble(rows.get(i - 1).get("price")));
		}
		return r;
	}

	static double stdDev(double[] x) {
		if (x.length < 2) {
			return 0.0;
		}
		double m = 0, s = 0;
		for (double v : x) {
			m += v / x.length;
		}
		for (double v : x) {
			s += (v - m) * (v - m);
		}
		return Math.sqrt(s / (x.length - 1));
	}

	static double correlation(double[] x, double[] y) {
		int n = Math.min(x.length, y.length);
		if (n < 2) {
			return 0.0;
		}
		double mx = 0, my = 0, sxy = 0, sxx = 0, syy = 0;
		for (int i = 0; i < n; i++) {
			mx += x[x.length - n + i] / n;
			my += y[y.length - n + i] / n;
		}
		for (int i = 0; i < n; i++) {
			double a = x[x.length - n + i] - mx, b = y[y.length - n + i] - my;
			sxy += a * b;
			sxx += a * a;
			syy += b * b;
		}
		return sxx == 0 || syy == 0 ? 0.0 : sxy / Math.sqrt(sxx * syy);
	}

	private List<GridPoint> gridPoints() {
		List<GridPoint> gpts = new ArrayList<GridPoint>();
		for (VaRDataSet ds : getIndexDataSets()) {
			gpts.addAll(((Index) ds.getElement()).getActiveGridPoints());
		}
		return gpts;
	}

	/** One row per grid point of the definition's indexes (vol_id 0): its label, value and the standard deviation of its index's returns. */
	public Table getGridPointDataTable() {
		Table t = market.newTable("VaR grid points " + name);
		t.addColumn("index_id", EnumColType.Int);
		t.addColumn("vol_id", EnumColType.Int);
		t.addColumn("gpt_id", EnumColType.Int);
		t.addColumn("gpt_label", EnumColType.String);
		t.addColumn("value", EnumColType.Double);
		t.addColumn("gpt_sigma", EnumColType.Double);
		for (GridPoint g : gridPoints()) {
			int r = t.getRowCount();
			t.addRows(1);
			t.setInt("index_id", r, g.getIndex().getId());
			t.setInt("gpt_id", r, g.getId());
			t.setString("gpt_label", r, g.getName());
			t.setDouble("value", r, g.getValue());
			t.setDouble("gpt_sigma", r, stdDev(returns(g.getIndex().getId())));
		}
		return t;
	}

	public Table getCorrelationMatrixTable() {
		return correlationMatrix(market, gridPoints());
	}

	/**
	 * The square matrix of return correlations between grid points: a column and a row (same order) per grid
	 * point, named "index name|grid point name".
	 */
	public static Table correlationMatrix(Market market, List<GridPoint> gpts) {
		Table t = market.newTable("VaR correlation matrix");
		for (GridPoint g : gpts) {
			t.addColumn(g.getIndex().getName() + "|" + g.getName(), EnumColType.Double);
		}
		t.addRows(gpts.size());
		for (int i = 0; i < gpts.size(); i++) {
			double[] ri = returns(gpts.get(i).getIndex().getId());
			t.setRowName(i, gpts.get(i).getIndex().getName() + "|" + gpts.get(i).getName());
			for (int j = 0; j < gpts.size(); j++) {
				double c = i == j || gpts.get(i).getIndex() == gpts.get(j).getIndex() ? 1.0 : correlation(ri, returns(gpts.get(j).getIndex().getId()));
				t.setDouble(j, i, c);
			}
		}
		return t;
	}

	/** The correlations (cor_def) between the definition's volatilities. */
	public Table getCorrelationsTable() {
		Table t = market.newTable("VaR correlations " + name);
		t.addColumn("cor_id", EnumColType.Int);
		t.addColumn("vol1_id", EnumColType.Int);
		t.addColumn("vol2_id", EnumColType.Int);
		t.addColumn("correlation", EnumColType.Double);
		List<Integer> vols = new ArrayList<Integer>();
		for (VaRDataSet ds : getVolatilityDataSets()) {
			vols.add(ds.getElement().getId());
		}
		for (Map<String, Object> c : MarketDb.rows("SELECT * FROM cor_def WHERE db_status = 1 ORDER BY cor_id")) {
			int v1 = MarketDb.asInt(c.get("vol_id1")), v2 = MarketDb.asInt(c.get("vol_id2"));
			if (vols.contains(v1) && vols.contains(v2)) {
				int r = t.getRowCount();
				t.addRows(1);
				t.setInt("cor_id", r, MarketDb.asInt(c.get("cor_id")));
				t.setInt("vol1_id", r, v1);
				t.setInt("vol2_id", r, v2);
				t.setDouble("correlation", r, ((Correlation) market.getVarianceData(MarketDb.asInt(c.get("cor_id")))).getCorrelation());
			}
		}
		return t;
	}
}
