// Stand-in of the host API: the session's market: its date and the elements (indexes from idx_def,
// volatilities from vol_def, correlations from cor_def) as loaded, with their current data. FX spot
// rates are fx_spot.spot (units of the base currency, the row with base = 1, per unit of a currency).
package com.fennerix.openrisk.market;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.staticdata.ReferenceObject;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;

public class Market {

	private final MarketFactory factory;
	private Date currentDate;
	private final Map<Integer, Index> indexes = new LinkedHashMap<Integer, Index>();
	private final Map<Integer, Element> variances = new LinkedHashMap<Integer, Element>();
	/** Scenario mappings (stand-in internal): element id to the id used in its place. */
	private final Map<Integer, Integer> indexMappings = new LinkedHashMap<Integer, Integer>();
	private final Map<Integer, Integer> varianceMappings = new LinkedHashMap<Integer, Integer>();
	/** A scenario's Date configuration (stand-in internal, see simulation.Scenario): PV date, reset date. */
	private Date pvDate, resetDate;

	/** The session's market (Session.getMarket keeps it). */
	public Market(Session session) {
		this(session.getMarketFactory());
	}

	Market(MarketFactory factory) {
		this.factory = factory;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// the host's business date: the setting BUSINESS_DATE (yyyy-MM-dd), else today
		String business = Home.setting("BUSINESS_DATE");
		if (business != null && !business.isEmpty()) {
			java.time.LocalDate d = java.time.LocalDate.parse(business.trim());
			c.set(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		}
		currentDate = c.getTime();
	}

	public MarketFactory getFactory() {
		return factory;
	}

	/** A copy of this market (same date, the loaded elements with their current data), for a scenario. */
	public Market copy() {
		Market m = new Market(factory);
		m.currentDate = currentDate;
		m.indexMappings.putAll(indexMappings);
		m.varianceMappings.putAll(varianceMappings);
		m.pvDate = pvDate;
		m.resetDate = resetDate;
		for (Element e : getLoadedElements()) {
			Element c = e instanceof Index ? m.getIndex(e.getId()) : m.getVarianceData(e.getId());
			c.getValues().clear();
			c.getValues().putAll(e.getValues());
		}
		return m;
	}

	public void mapIndex(int source, int destination) {
		indexMappings.put(source, destination);
	}

	public void mapVariance(int source, int destination) {
		varianceMappings.put(source, destination);
	}

	/** The index used in place of the given one (itself unless a scenario maps it). */
	public int mappedIndex(int id) {
		Integer m = indexMappings.get(id);
		return m == null ? id : m;
	}

	public int mappedVariance(int id) {
		Integer m = varianceMappings.get(id);
		return m == null ? id : m;
	}

	/** The date values are discounted to (null: the market date). */
	public void setPvDate(Date date) {
		pvDate = date;
	}

	public Date getPvDate() {
		return pvDate;
	}

	/** Fixings on or before this date are fixed (null: none). */
	public void setResetDate(Date date) {
		resetDate = date;
	}

	public Date getResetDate() {
		return resetDate;
	}

	public Table newTable(String name) {
		return factory.getSession().getTableFactory().createTable(name);
	}

	Currency currency(int id) {
		return (Currency) (Object) factory.getSession().getStaticDataFactory().getReferenceObject(EnumReferenceObject.Currency, id);
	}

	public Date getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(Date date) {
		currentDate = date;
	}

	public Currency getBaseCurrency() {
		Map<String, Object> r = MarketDb.row("SELECT currency FROM fx_spot WHERE base = 1");
		if (r == null) {
			throw new OpenRiskException("No base currency in fx_spot");
		}
		return currency(MarketDb.asInt(r.get("currency")));
	}

	/** Units of the second currency per unit of the first. */
	public double getFXSpotRate(Currency from, Currency to) {
		return spot(((ReferenceObject) (Object) from).getId()) / spot(((ReferenceObject) (Object) to).getId());
	}

	public double spot(int currency) {
		Map<String, Object> r = MarketDb.row("SELECT spot FROM fx_spot WHERE currency = ?", currency);
		if (r == null) {
			throw new OpenRiskException("No FX spot rate for currency " + currency);
		}
		return MarketDb.asDouble(r.get("spot"));
	}

	public synchronized Index getIndex(int id) {
		Index index = indexes.get(id);
		if (index == null) {
			Map<String, Object> def = MarketDb.row("SELECT * FROM idx_def WHERE index_id = ? AND db_status = 1", id);
			if (def == null) {
				throw new OpenRiskException("No index " + id);
			}
			index = newIndex(def);
			indexes.put(id, index);
		}
		return index;
	}

	public Index getIndex(String name) {
		Map<String, Object> def = MarketDb.row("SELECT index_id FROM idx_def WHERE index_name = ? AND db_status = 1", name);
		if (def == null) {
			throw new OpenRiskException("No index " + name);
		}
		return getIndex(MarketDb.asInt(def.get("index_id")));
	}

	private Index newIndex(Map<String, Object> def) {
		switch (EnumElementType.retrieve(MarketDb.asInt(def.get("element_type")))) {
		case YieldCurve:
			return new YieldCurve(this, def);
		case ForwardCurve:
			return new ForwardCurve(this, def);
		case SuperIndex:
			return new SuperIndex(this, def);
		case PriceLookup:
			return new Index(this, def, EnumElementType.PriceLookup);
		default:
			return new Index(this, def, EnumElementType.Index);
		}
	}

	public ReferenceChoices getIndexChoices() {
		return choices("SELECT index_id AS id, index_name AS name FROM idx_def WHERE db_status = 1 ORDER BY index_name");
	}

	/** Volatility ids and correlation ids share one numbering (vol_def.vol_id, cor_def.cor_id). */
	@SuppressWarnings("unchecked")
	public synchronized <T extends Element> T getVarianceData(int id) {
		Element e = variances.get(id);
		if (e == null) {
			Map<String, Object> def = MarketDb.row("SELECT * FROM vol_def WHERE vol_id = ? AND db_status = 1", id);
			if (def != null) {
				e = new Volatility(this, def);
			} else {
				def = MarketDb.row("SELECT * FROM cor_def WHERE cor_id = ? AND db_status = 1", id);
				if (def == null) {
					throw new OpenRiskException("No volatility or correlation " + id);
				}
				e = new Correlation(this, def);
			}
			variances.put(id, e);
		}
		return (T) e;
	}

	public <T extends Element> T getVarianceData(String name) {
		Map<String, Object> r = MarketDb.row("SELECT vol_id AS id FROM vol_def WHERE vol_name = ? AND db_status = 1 UNION SELECT cor_id AS id FROM cor_def WHERE cor_name = ? AND db_status = 1", name, name);
		if (r == null) {
			throw new OpenRiskException("No volatility or correlation " + name);
		}
		return getVarianceData(MarketDb.asInt(r.get("id")));
	}

	public ReferenceChoices getVarianceDataChoices() {
		return choices("SELECT vol_id AS id, vol_name AS name FROM vol_def WHERE db_status = 1 UNION SELECT cor_id, cor_name FROM cor_def WHERE db_status = 1 ORDER BY name");
	}

	/** The index whose purpose is Discount in the currency (the first by id). */
	public Index getDefaultIndex(Currency currency) {
		Map<String, Object> r = MarketDb.row("SELECT index_id FROM idx_def WHERE db_status = 1 AND currency = ? AND purpose = ? ORDER BY index_id",
				((ReferenceObject) (Object) currency).getId(), EnumIdxPurpose.Discount.getValue());
		if (r == null) {
			throw new OpenRiskException("No discount index in " + currency);
		}
		return getIndex(MarketDb.asInt(r.get("index_id")));
	}

	public ReferenceChoices getElementChoices(EnumElementType type) {
		switch (type) {
		case Volatility:
			return choices("SELECT vol_id AS id, vol_name AS name FROM vol_def WHERE db_status = 1 ORDER BY vol_name");
		case Correlation:
			return choices("SELECT cor_id AS id, cor_name AS name FROM cor_def WHERE db_status = 1 ORDER BY cor_name");
		default:
			return choices("SELECT index_id AS id, index_name AS name FROM idx_def WHERE db_status = 1 AND element_type = " + type.getValue() + " ORDER BY index_name");
		}
	}

	/** The definitions of the elements of a type, one row each. */
	public Table getListingTable(EnumElementType type) {
		Table t = newTable("Listing " + type.getName());
		t.addColumn("id", EnumColType.Int);
		t.addColumn("name", EnumColType.String);
		t.addColumn("is_official", EnumColType.Int);
		if (type == EnumElementType.Volatility) {
			t.addColumn("index_id", EnumColType.Int);
			t.addColumn("is_composite", EnumColType.Int);
			for (Map<String, Object> r : MarketDb.rows("SELECT vol_id FROM vol_def WHERE db_status = 1 ORDER BY vol_id")) {
				Volatility v = getVarianceData(MarketDb.asInt(r.get("vol_id")));
				int row = listed(t, v);
				t.setInt("index_id", row, v.getIndex().getId());
				t.setInt("is_composite", row, v.isComposite() ? 1 : 0);
			}
		} else if (type == EnumElementType.Correlation) {
			for (Map<String, Object> r : MarketDb.rows("SELECT cor_id FROM cor_def WHERE db_status = 1 ORDER BY cor_id")) {
				listed(t, getVarianceData(MarketDb.asInt(r.get("cor_id"))));
			}
		} else {
			for (String c : new String[] { "purpose", "format", "market_segment", "ccy" }) {
				t.addColumn(c, EnumColType.Int);
			}
			for (Map<String, Object> r : MarketDb.rows("SELECT * FROM idx_def WHERE db_status = 1 AND element_type = ? ORDER BY index_id", type.getValue())) {
				int row = listed(t, getIndex(MarketDb.asInt(r.get("index_id"))));
				t.setInt("purpose", row, MarketDb.asInt(r.get("purpose")));
				t.setInt("format", row, MarketDb.asInt(r.get("format")));
				t.setInt("market_segment", row, MarketDb.asInt(r.get("market")));
				t.setInt("ccy", row, MarketDb.asInt(r.get("currency")));
			}
		}
		return t;
	}

	private static int listed(Table t, Element e) {
		int row = t.getRowCount();
		t.addRows(1);
		t.setInt("id", row, e.getId());
		t.setString("name", row, e.getName());
		t.setInt("is_official", row, e.isOfficial() ? 1 : 0);
		return row;
	}

	public Element getElement(EnumElementType type, int id) {
		switch (type) {
		case Volatility:
		case Correlation:
			return getVarianceData(id);
		default:
			return getIndex(id);
		}
	}

	public Element getElement(EnumElementType type, String name) {
		switch (type) {
		case Volatility:
		case Correlation:
			return getVarianceData(name);
		default:
			return getIndex(name);
		}
	}

	private ReferenceChoices choices(String sql) {
		ReferenceChoices c = new ReferenceChoices();
		for (Map<String, Object> r : MarketDb.rows(sql)) {
			c.add(MarketDb.asInt(r.get("id")), MarketDb.asString(r.get("name")));
		}
		return c;
	}

	public synchronized List<Element> getLoadedElements() {
		List<Element> all = new ArrayList<Element>(indexes.values());
		all.addAll(variances.values());
		return all;
	}

	/** Loads every element of the database (indexes, volatilities, correlations) with its universal data. */
	public void loadUniversal() {
		for (Element e : allElements()) {
			e.loadUniversal();
		}
	}

	public void loadClose(Date date) {
		loadClose(date, factory.getDefaultClosingDatasetType(), null);
	}

	public void loadClose(Date date, DataSet.FailureHandler handler) {
		loadClose(date, factory.getDefaultClosingDatasetType(), handler);
	}

	public void loadClose(Date date, ClosingDatasetType datasetType, DataSet.FailureHandler handler) {
		for (Element e : allElements()) {
			e.loadClose(date, datasetType, handler);
		}
	}

	private List<Element> allElements() {
		List<Element> all = new ArrayList<Element>();
		for (Map<String, Object> r : MarketDb.rows("SELECT index_id FROM idx_def WHERE db_status = 1 ORDER BY index_id")) {
			all.add(getIndex(MarketDb.asInt(r.get("index_id"))));
		}
		for (Map<String, Object> r : MarketDb.rows("SELECT vol_id AS id FROM vol_def WHERE db_status = 1 UNION SELECT cor_id FROM cor_def WHERE db_status = 1 ORDER BY id")) {
			all.add(getVarianceData(MarketDb.asInt(r.get("id"))));
		}
		return all;
	}
}
