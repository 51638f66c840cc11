// Stand-in of the host API: a simulation: named scenarios run on deals (a query result's ab_tran rows or
// transactions). Each scenario's market is the session market with the scenario applied (see Scenario);
// the deals are valued by the Revaluation rules. Saved definitions live in sim_def, sim_scenario (with the
// scenario's VaR definition), sim_scenario_result, sim_scenario_mod and sim_scenario_config. A scenario added
// gets the simulation's next id (1, 2, ... in the order added); a retrieved one keeps its saved id.
package com.fennerix.openrisk.simulation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.control.Service;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.Query;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.market.MarketDb;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.openrisk.utility.Disposable;

public class Simulation implements Disposable {

	private final SimulationFactory factory;
	private int id;
	private String name;
	private final Scenarios scenarios = new Scenarios();
	private ClosingDatasetType closingDatasetType;
	private boolean closingPrices;

	Simulation(SimulationFactory factory, int id, String name) {
		this.factory = factory;
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Scenarios getScenarios() {
		return scenarios;
	}

	/** The scenario gets this simulation's next id (1, 2, ... in the order added), whatever id it had in another. */
	public void addScenario(Scenario scenario) {
		int max = 0;
		for (Scenario s : scenarios) {
			max = Math.max(max, s.getId());
		}
		scenario.setId(max + 1);
		scenarios.add(scenario);
	}

	public void removeScenario(Scenario scenario) {
		scenarios.remove(scenario);
	}

	/** The scenario of that id. */
	public Scenario getScenario(int scenarioId) {
		for (Scenario s : scenarios) {
			if (s.getId() == scenarioId) {
				return s;
			}
		}
		throw new OpenRiskException("No scenario " + scenarioId + " in " + name);
	}

	public Scenario getScenario(String scenarioName) {
		for (Scenario s : scenarios) {
			if (s.getName().equals(scenarioName)) {
				return s;
			}
		}
		throw new OpenRiskException("No scenario " + scenarioName + " in " + name);
	}

	public void setClearCache(boolean clear) {
	}

	public void setRefreshMarket(boolean refresh) {
	}

	/** With closing prices, each run first loads the closing data of the market date and dataset type. */
	public void useClosingPrices(boolean use) {
		closingPrices = use;
	}

	/** Market prices of price indexes; the stand-in's rule values from the curves either way (closing data is useClosingPrices). */
	public void useMarketPrices(boolean use) {
	}

	public void setClosingDatasetType(ClosingDatasetType type) {
		closingDatasetType = type;
	}

	public SimResults run(QueryResult result) {
		return runDeals(Revaluation.deals(tranNums(result)));
	}

	public SimResults runLocally(QueryResult result) {
		return run(result);
	}

	/** Runs in this process: the stand-in has no distributed services. */
	public SimResults runDistributed(QueryResult result, Service service) {
		return run(result);
	}

	public SimResults runLocally(Query query) {
		return run(query.execute());
	}

	public SimResults run(Transactions transactions) {
		List<Integer> nums = new ArrayList<Integer>();
		for (Transaction t : transactions) {
			nums.add(t.getTransactionId());
		}
		return runDeals(Revaluation.deals(nums));
	}

	private static List<Integer> tranNums(QueryResult result) {
		List<Integer> nums = new ArrayList<Integer>();
		for (Map<String, Object> r : MarketDb.rows("SELECT query_result FROM query_result WHERE unique_id = ? ORDER BY query_result", result.getId())) {
			nums.add(MarketDb.asInt(r.get("query_result")));
		}
		return nums;
	}

	SimResults runDeals(List<Map<String, Object>> deals) {
		return runDeals(deals, factory.getSession().getMarketFactory().getMarket());
	}

	/** On the given market (a saved run's: see SimulationFactory). */
	SimResults runDeals(List<Map<String, Object>> deals, Market base) {
		if (closingPrices) {
			ClosingDatasetType type = closingDatasetType != null ? closingDatasetType : factory.getSession().getMarketFactory().getDefaultClosingDatasetType();
			base.loadClose(base.getCurrentDate(), type, null);
		}
		SimResults results = new SimResults(base, base.getCurrentDate());
		for (Scenario s : scenarios) {
			Revaluation reval = new Revaluation(s.market(base), deals, s.getVaRDefinition(), s.getId()).sumGroups(s);
			results.add(reval.run(s.getResultTypes(), s.getId(), s.getName()));
		}
		return results;
	}

	public void save() {
		save(true);
	}

	/** Writes the definition under its name (replacing a saved one of that name only when asked). */
	public void save(boolean overwrite) {
		Map<String, Object> old = MarketDb.row("SELECT sim_def_id FROM sim_def WHERE sim_def_name = ?", name);
		if (old != null && !overwrite) {
			throw new OpenRiskException("Simulation " + name + " already exists");
		}
		id = old != null ? MarketDb.asInt(old.get("sim_def_id")) : MarketDb.nextId("sim_def", "sim_def_id");
		for (String table : new String[] { "sim_def", "sim_scenario", "sim_scenario_result", "sim_scenario_mod", "sim_scenario_config" }) {
			MarketDb.update("DELETE FROM " + table + " WHERE sim_def_id = ?", id);
		}
		MarketDb.update("INSERT INTO sim_def (sim_def_id, sim_def_name) VALUES (?, ?)", id, name);
		for (Scenario s : scenarios) {
			factory.saveScenario(id, s);
		}
	}

	public void dispose() {
		scenarios.clear();
	}
}
