// Stand-in of the host API: a market index (curve of grid points) from idx_def, its grid points from
// idx_gpt_def and its input values (percent rates, or prices) from the element's data.
package com.fennerix.openrisk.market;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.staticdata.ReferenceObject;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;

public class Index extends Element {

	protected final Map<String, Object> def;
	private GridPoints gridPoints;

	protected Index(Market market, Map<String, Object> def, EnumElementType type) {
		super(market, MarketDb.asInt(def.get("index_id")), MarketDb.asString(def.get("index_name")), type);
		this.def = def;
	}

	protected String kind() {
		return "index";
	}

	public String getLabel() {
		return MarketDb.asString(def.get("label"));
	}

	public int getVersionId() {
		return MarketDb.asInt(def.get("index_version_id"));
	}

	/** The purpose id (EnumIdxPurpose). */
	public int getPurpose() {
		return MarketDb.asInt(def.get("purpose"));
	}

	public String getGroup() {
		return MarketDb.asString(def.get("idx_group"));
	}

	public EnumIdxMarket getMarketSegment() {
		return EnumIdxMarket.retrieve(MarketDb.asInt(def.get("market")));
	}

	public EnumIdxFormat getFormat() {
		return EnumIdxFormat.retrieve(MarketDb.asInt(def.get("format")));
	}

	public Currency getBaseCurrency() {
		return market.currency(MarketDb.asInt(def.get("currency")));
	}

	public ReferenceObject getPriceUnit() {
		return new ReferenceObject(MarketDb.asInt(def.get("unit")), MarketDb.asString(def.get("unit_name"))) {
		};
	}

	public ReferenceObject getDeliveryUnit() {
		return getPriceUnit();
	}

	public synchronized GridPoints getGridPoints() {
		if (gridPoints == null) {
			gridPoints = new GridPoints(market);
			for (Map<String, Object> r : MarketDb.rows("SELECT * FROM idx_gpt_def WHERE index_version_id = ? ORDER BY end_date, gpt_id", getVersionId())) {
				gridPoints.add(new GridPoint(this, r));
			}
		}
		return gridPoints;
	}

	public GridPoints getActiveGridPoints() {
		GridPoints active = new GridPoints(market);
		for (GridPoint g : getGridPoints()) {
			if (g.isActive()) {
				active.add(g);
			}
		}
		return active;
	}

	public GridPoints getApplicableGridPoints() {
		return getActiveGridPoints();
	}

	/** The index value at a date: linear in time between the active grid points' end dates, flat outside. */
	public double getOutput(Date date) {
		GridPoints g = getActiveGridPoints();
		if (g.isEmpty()) {
			return 0.0;
		}
		long t = date.getTime();
		GridPoint prev = g.get(0);
		if (t <= prev.getEndDate().getTime()) {
			return prev.getValue();
		}
		for (GridPoint next : g) {
			long t0 = prev.getEndDate().getTime(), t1 = next.getEndDate().getTime();
			if (t <= t1) {
				return t1 == t0 ? next.getValue() : prev.getValue() + (next.getValue() - prev.getValue()) * (t - t0) / (double) (t1 - t0);
			}
			prev = next;
		}
		return prev.getValue();
	}

	/** The index values at its grid points' end dates. */
	public Table getOutputTable() {
		Table t = market.newTable("Output " + getName());
		t.addColumn("gpt_id", EnumColType.Int);
		t.addColumn("gpt_name", EnumColType.String);
		t.addColumn("Date", EnumColType.Date);
		t.addColumn("Mid", EnumColType.Double);
		for (GridPoint g : getActiveGridPoints()) {
			int r = t.getRowCount();
			t.addRows(1);
			t.setInt("gpt_id", r, g.getId());
			t.setString("gpt_name", r, g.getName());
			t.setDate("Date", r, g.getEndDate());
			t.setDouble("Mid", r, getOutput(g.getEndDate()));
		}
		return t;
	}

	/** The indexes this one is derived from (idx_def.parent_index_id). */
	public List<Element> getDirectParents() {
		List<Element> parents = new ArrayList<Element>();
		int parent = MarketDb.asInt(def.get("parent_index_id"));
		if (parent != 0) {
			parents.add(market.getIndex(parent));
		}
		return parents;
	}

	public List<Element> getAllParents() {
		List<Element> all = new ArrayList<Element>();
		for (Element p : getDirectParents()) {
			all.add(p);
			all.addAll(((Index) p).getAllParents());
		}
		return all;
	}

	public List<Element> getVolatilities() {
		List<Element> vols = new ArrayList<Element>();
		for (Map<String, Object> r : MarketDb.rows("SELECT vol_id FROM vol_def WHERE index_id = ? AND db_status = 1 ORDER BY vol_id", getId())) {
			vols.add(market.getVarianceData(MarketDb.asInt(r.get("vol_id"))));
		}
		return vols;
	}
}
