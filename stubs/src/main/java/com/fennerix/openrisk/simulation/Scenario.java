// Stand-in of the host API: a simulation scenario: its result types, its modifications of the market
// data, its configuration groups, its mappings (an index, volatility or correlation used in place of another)
// and its currency. market() builds the scenario's market from a base market, whose date is the current date C.
// The Date group's fields (the values DateShock sets; dates yyyy-MM-dd, dd-MMM-yyyy or symbolic from C):
//  Scenario Date S: the market date (empty: C).
//  Pricing Method: where the historical price date H and the reset date R come from: "Custom" (or empty): the
//   fields "Historical Price Date" and "Reset Date" (empty: none); "Hist & Reset to Current": H = R = C;
//   "Hist & Reset to Scenario": H = R = S; "Hist to Curr, Reset to Scen": H = C, R = S.
//  H: every element on the closing data (default closing dataset type) saved for H, else on its current data.
//  BOD/EOD: BOD takes H's data at the start of that day: the close of the business day before H (base currency's
//   holidays); EOD (or empty) H's own close. Without H it has no effect (the stand-in's market has one set of data
//   a day and its rules pay no flows at a time of day).
//  R: the fixings on or before R are fixed (PricingRule: a caplet's fixing is the index's historical price).
//  Roll Market Data: "Yes": the index curves keep their shape in time: each active grid point of every index takes
//   the index's output S - C days before its date (Revaluation.roll); "No" (or empty): they stay on their dates. Volatilities are by
//   time from the market date (vol_gpt_def row_days), so they keep their shape either way.
//  PV Date: "PV to Current Date": values discounted on from S to C (see PricingRule); "PV to Scenario Date" (or
//   empty): values at S.
package com.fennerix.openrisk.simulation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.market.Correlation;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.MarketDb;
import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.staticdata.PricingModel;
import com.fennerix.openrisk.utility.Disposable;

public class Scenario implements Disposable, Cloneable {

	private final SimulationFactory factory;
	private int id;
	private String name;
	private Currency currency;
	private ResultTypes resultTypes;
	private final Modifications modifications = new Modifications();
	private final Map<String, ScenarioConfiguration> configurations = new LinkedHashMap<String, ScenarioConfiguration>();
	/** Pairs (source, destination) of indexes, volatilities, correlations or pricing models. */
	private final List<Object[]> mappings = new ArrayList<Object[]>();
	private VaRDefinition varDefinition;
	private boolean marketPriceIndexes = true;

	Scenario(SimulationFactory factory, String name) {
		this.factory = factory;
		this.name = name;
		this.resultTypes = factory.createResultTypes();
	}

	public int getId() {
		return id;
	}

	void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The scenario's currency; the market's base currency unless one was set. */
	public Currency getCurrency() {
		return currency != null ? currency : factory.getSession().getMarket().getBaseCurrency();
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public ResultTypes getResultTypes() {
		return resultTypes;
	}

	public void setResultTypes(ResultTypes resultTypes) {
		this.resultTypes = resultTypes;
	}

	public void setVaRDefinition(VaRDefinition varDefinition) {
		this.varDefinition = varDefinition;
	}

	public void removeVaRDefinition() {
		varDefinition = null;
	}

	public VaRDefinition getVaRDefinition() {
		return varDefinition;
	}

	public void useMarketPriceIndexes(boolean use) {
		marketPriceIndexes = use;
	}

	public boolean usesMarketPriceIndexes() {
		return marketPriceIndexes;
	}

	public Modifications getModifications() {
		return modifications;
	}

	public Modifications getModifications(EnumModificationElement element) {
		return modifications;
	}

	public EnumModification GetEnumMod(EnumModificationIndex mod) {
		switch (mod) {
		case Effective:
			return EnumModification.IndexEffective;
		case Output:
			return EnumModification.IndexOutput;
		case DeltaShift:
			return EnumModification.IndexDeltaShift;
		case OutputDeltaShift:
			return EnumModification.IndexOutputDeltaShift;
		default:
			return EnumModification.IndexInput;
		}
	}

	public EnumModification GetEnumMod(EnumModificationVolatility mod) {
		return EnumModification.Volatility;
	}

	public EnumModification GetEnumMod(EnumModificationCorrelation mod) {
		return EnumModification.Correlation;
	}

	public Modification add(EnumModification kind, Element element) {
		return modifications.add(kind, element);
	}

	public void setAll(EnumModificationIndex mod, Index index, String value) {
		for (ModificationField f : add(GetEnumMod(mod), index).getFields()) {
			f.setValue(value);
		}
	}

	public void setAll(EnumModificationVolatility mod, Volatility vol, int layer, String value) {
		for (ModificationField f : add(GetEnumMod(mod), vol).getFields()) {
			f.setValue(value);
		}
	}

	public void setAll(EnumModificationCorrelation mod, Correlation cor, String value) {
		for (ModificationField f : add(GetEnumMod(mod), cor).getFields()) {
			f.setValue(value);
		}
	}

	/** Sets the grid point given by name (or by id) of the index. */
	public void setValue(EnumModificationIndex mod, Index index, String gridPoint, String value) {
		for (ModificationField f : add(GetEnumMod(mod), index).getFields()) {
			if (f.getName().equals(gridPoint) || Integer.toString(f.getPointId()).equals(gridPoint)) {
				f.setValue(value);
				return;
			}
		}
		throw new OpenRiskException("No grid point " + gridPoint + " in " + index.getName());
	}

	/** Sets the cells of the row (and column; every column when empty) of the volatility. */
	public void setValue(EnumModificationVolatility mod, Volatility vol, int layer, String row, String column, String value) {
		boolean found = false;
		for (ModificationField f : add(GetEnumMod(mod), vol).getFields()) {
			if (f.getName().equals(row) && (column == null || column.isEmpty() || column.equals(f.getColumn()))) {
				f.setValue(value);
				found = true;
			}
		}
		if (!found) {
			throw new OpenRiskException("No cell " + row + "/" + column + " in " + vol.getName());
		}
	}

	public void setValue(EnumModificationCorrelation mod, Correlation cor, String row, String column, String value) {
		for (ModificationField f : add(GetEnumMod(mod), cor).getFields()) {
			f.setValue(value);
		}
	}

	/** The configuration group, its fields made from sim_config_field on first use. */
	public ScenarioConfiguration add(EnumConfiguration type, String group) {
		String key = type.getValue() + "/" + group;
		ScenarioConfiguration c = configurations.get(key);
		if (c == null) {
			c = new ScenarioConfiguration(type, group);
			for (Map<String, Object> r : MarketDb.rows("SELECT field_id, field_name, default_value FROM sim_config_field WHERE config_type = ? AND group_name = ? ORDER BY field_id",
					type.getValue(), group)) {
				c.getFields().add(new ConfigurationField(MarketDb.asInt(r.get("field_id")), MarketDb.asString(r.get("field_name")), MarketDb.asString(r.get("default_value"))));
			}
			configurations.put(key, c);
		}
		return c;
	}

	public List<ConfigurationField> getConfigurationFields(EnumConfiguration type, String group) {
		return add(type, group).getFields();
	}

	public ConfigurationField getConfigurationField(EnumConfiguration type, String group, String field) {
		ScenarioConfiguration c = add(type, group);
		ConfigurationField f = c.getField(field);
		if (f == null) {
			f = new ConfigurationField(c.getFields().size() + 1, field, "");
			c.getFields().add(f);
		}
		return f;
	}

	public void setValue(EnumConfiguration type, String group, String field, String value) {
		getConfigurationField(type, group, field).setValue(value);
	}

	public void add(EnumMapping mapping, Index source, Index destination) {
		mappings.add(new Object[] { source, destination });
	}

	public void addMapping(Index source, Index destination, EnumIndexType type) {
		mappings.add(new Object[] { source, destination });
	}

	public void addMapping(Volatility source, Volatility destination) {
		mappings.add(new Object[] { source, destination });
	}

	public void addMapping(Correlation source, Correlation destination) {
		mappings.add(new Object[] { source, destination });
	}

	public void addMapping(PricingModel source, PricingModel destination) {
		mappings.add(new Object[] { source, destination });
	}

	java.util.Collection<ScenarioConfiguration> configurations() {
		return configurations.values();
	}

	public List<Object[]> getMappings() {
		return mappings;
	}

	/** The scenario's market: a copy of the base with the date, mappings and modifications applied. */
	Market market(Market base) {
		Market m = base.copy();
		for (ScenarioConfiguration c : configurations.values()) {
			if (c.getType() == EnumConfiguration.Date) {
				date(c, base, m);
			}
		}
		for (Object[] p : mappings) {
			if (p[0] instanceof Index) {
				m.mapIndex(((Index) p[0]).getId(), ((Index) p[1]).getId());
			} else if (p[0] instanceof Element) {
				m.mapVariance(((Element) p[0]).getId(), ((Element) p[1]).getId());
			}
		}
		for (Modification mod : modifications) {
			mod.apply(m);
		}
		return m;
	}

	/** Applies a Date group to the scenario's market m (the rules above). */
	private static void date(ScenarioConfiguration c, Market base, Market m) {
		java.util.Date now = base.getCurrentDate(), s = date(c, "Scenario Date", base), h, r;
		s = s == null ? now : s;
		switch (value(c, "Pricing Method")) {
		case "":
		case "Custom":
			h = date(c, "Historical Price Date", base);
			r = date(c, "Reset Date", base);
			break;
		case "Hist & Reset to Current":
			h = r = now;
			break;
		case "Hist & Reset to Scenario":
			h = r = s;
			break;
		case "Hist to Curr, Reset to Scen":
			h = now;
			r = s;
			break;
		default:
			throw new OpenRiskException("Pricing Method not understood: " + value(c, "Pricing Method"));
		}
		if (h != null) {
			h = "BOD".equals(value(c, "BOD/EOD")) ? base.getBaseCurrency().getHolidaySchedule().getPriorGoodBusinessDay(h) : h;
			m.loadClose(h, m.getFactory().getDefaultClosingDatasetType(), e -> true);
		}
		m.setCurrentDate(s);
		m.setResetDate(r);
		if ("Yes".equalsIgnoreCase(value(c, "Roll Market Data"))) {
			Revaluation.roll(m, (int) Math.round((s.getTime() - now.getTime()) / 86400000.0));
		}
		String pv = value(c, "PV Date");
		if (!pv.isEmpty() && !pv.equals("PV to Scenario Date") && !pv.equals("PV to Current Date")) {
			throw new OpenRiskException("PV Date not understood: " + pv);
		}
		m.setPvDate(pv.equals("PV to Current Date") ? now : null);
	}

	private static String value(ScenarioConfiguration c, String field) {
		ConfigurationField f = c.getField(field);
		return f == null ? "" : f.getValueAsString();
	}

	private static java.util.Date date(ScenarioConfiguration c, String field, Market base) {
		return value(c, field).isEmpty() ? null : parseDate(value(c, field), base);
	}

	/** A date (yyyy-MM-dd, dd-MMM-yyyy, dd-MMM-yy) or a symbolic date from the market's current date ("0d", "1w"). */
	private static java.util.Date parseDate(String s, Market base) {
		for (String format : new String[] { "yyyy-MM-dd", "dd-MMM-yyyy", "dd-MMM-yy" }) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
				f.setLenient(false);
				return f.parse(s);
			} catch (ParseException e) {
				// next format
			}
		}
		try {
			return base.getFactory().getSession().getCalendarFactory().createSymbolicDate(s).evaluate(base.getCurrentDate());
		} catch (OpenRiskException e) {
			throw new OpenRiskException("Date not understood: " + s);
		}
	}

	/** A copy (no id yet) with the same result types, modifications, configurations and mappings. */
	@Override
	public Scenario clone() {
		Scenario c = new Scenario(factory, name);
		c.currency = currency;
		c.varDefinition = varDefinition;
		c.marketPriceIndexes = marketPriceIndexes;
		c.resultTypes.addAll(resultTypes);
		for (Modification m : modifications) {
			List<ModificationField> to = c.add(m.getType(), m.getElement()).getFields();
			for (int i = 0; i < to.size(); i++) {
				to.get(i).setValue(m.getFields().get(i).getValueAsString());
			}
		}
		for (ScenarioConfiguration sc : configurations.values()) {
			for (ConfigurationField f : sc.getFields()) {
				c.setValue(sc.getType(), sc.getName(), f.getName(), f.getValueAsString());
			}
		}
		c.mappings.addAll(mappings);
		return c;
	}

	public void dispose() {
	}
}
