// Stand-in of the host API: a simulation scenario: its result types, its modifications of the market
// data, its configuration groups (the "Scenario Date" of the Date group, yyyy-MM-dd or dd-MMM-yyyy,
// moves the market date; with its "Roll Market Data" Yes the market data rolls with it, see Revaluation.roll), its mappings (an index, volatility or correlation used in place of another)
// and its currency. market() builds the scenario's market from a base market.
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
			ConfigurationField f = c.getType() == EnumConfiguration.Date ? c.getField("Scenario Date") : null;
			if (f != null && !f.getValueAsString().isEmpty()) {
				m.setCurrentDate(parseDate(f.getValueAsString(), base));
				if ("Yes".equals(c.getField("Roll Market Data") == null ? "" : c.getField("Roll Market Data").getValueAsString())) {
					Revaluation.roll(m, (int) Math.round((m.getCurrentDate().getTime() - base.getCurrentDate().getTime()) / 86400000.0));
				}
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
			throw new OpenRiskException("Scenario Date not understood: " + s);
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
