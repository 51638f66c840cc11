// Stand-in of the host API: the session's way to simulations, scenarios, result types, revaluation
// sessions and saved simulation runs (sim_run: a run is recomputed from its definition, portfolio and
// run time, since the stand-in keeps no result blobs). A saved run gives its results as of its run date:
// on a copy of the session market at that date with every element on the closing data (default closing
// dataset type) saved for that date, else on the session market's current data (as yesterday's market
// in Revaluation), and on the portfolio's current deals traded on or before that date.
package com.fennerix.openrisk.simulation;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.EnumElementType;
import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.market.MarketDb;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.Portfolio;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.staticdata.ReferenceObject;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.trading.Transactions;

public class SimulationFactory {

	private final Session session;

	public SimulationFactory(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	public Simulation createSimulation(String name) {
		return new Simulation(this, 0, name);
	}

	public Scenario createScenario(String name) {
		return new Scenario(this, name);
	}

	public ResultTypes createResultTypes() {
		return new ResultTypes();
	}

	public ResultType getResultType(int id) {
		return ResultTypes.resultType(id);
	}

	public RevalSession createRevalSession(Transactions transactions) {
		return new RevalSession(this, transactions);
	}

	public Task createTask() {
		return new Task(this);
	}

	public ReferenceChoices retrieveSimulationDefinitions() {
		ReferenceChoices c = new ReferenceChoices();
		for (Map<String, Object> r : MarketDb.rows("SELECT sim_def_id, sim_def_name FROM sim_def ORDER BY sim_def_name")) {
			c.add(MarketDb.asInt(r.get("sim_def_id")), MarketDb.asString(r.get("sim_def_name")));
		}
		return c;
	}

	public Simulation retrieveSimulation(String name) {
		Map<String, Object> r = MarketDb.row("SELECT sim_def_id FROM sim_def WHERE sim_def_name = ?", name);
		if (r == null) {
			throw new OpenRiskException("No simulation " + name);
		}
		return retrieveSimulation(MarketDb.asInt(r.get("sim_def_id")));
	}

	public Simulation retrieveSimulation(int id) {
		Map<String, Object> def = MarketDb.row("SELECT * FROM sim_def WHERE sim_def_id = ?", id);
		if (def == null) {
			throw new OpenRiskException("No simulation " + id);
		}
		Simulation sim = new Simulation(this, id, MarketDb.asString(def.get("sim_def_name")));
		Market market = session.getMarketFactory().getMarket();
		for (Map<String, Object> s : MarketDb.rows("SELECT * FROM sim_scenario WHERE sim_def_id = ? ORDER BY scenario_id", id)) {
			int sid = MarketDb.asInt(s.get("scenario_id"));
			Scenario scen = createScenario(MarketDb.asString(s.get("scenario_name")));
			scen.setId(sid);
			if (MarketDb.asInt(s.get("currency")) != 0) {
				scen.setCurrency((com.fennerix.openrisk.staticdata.Currency) (Object) session.getStaticDataFactory()
						.getReferenceObject(EnumReferenceObject.Currency, MarketDb.asInt(s.get("currency"))));
			}
			if (MarketDb.asInt(s.get("var_def_id")) != 0) {
				scen.setVaRDefinition(session.getMarketFactory().retrieveVaRDefinition(MarketDb.asInt(s.get("var_def_id"))));
			}
			for (Map<String, Object> r : MarketDb.rows("SELECT result_type FROM sim_scenario_result WHERE sim_def_id = ? AND scenario_id = ? ORDER BY result_type", id, sid)) {
				scen.getResultTypes().add(MarketDb.asInt(r.get("result_type")));
			}
			for (Map<String, Object> r : MarketDb.rows("SELECT * FROM sim_scenario_mod WHERE sim_def_id = ? AND scenario_id = ? ORDER BY mod_type, element_id, point_id", id, sid)) {
				int elementId = MarketDb.asInt(r.get("element_id"));
				EnumElementType type = EnumElementType.retrieve(MarketDb.asInt(r.get("element_type")));
				Element e = type == EnumElementType.Volatility || type == EnumElementType.Correlation ? market.getVarianceData(elementId) : market.getIndex(elementId);
				Modification m = scen.add(EnumModification.retrieve(MarketDb.asInt(r.get("mod_type"))), e);
				for (ModificationField f : m.getFields()) {
					if (f.getPointId() == MarketDb.asInt(r.get("point_id"))) {
						f.setValue(MarketDb.asString(r.get("mod_value")));
					}
				}
			}
			for (Map<String, Object> r : MarketDb.rows("SELECT * FROM sim_scenario_config WHERE sim_def_id = ? AND scenario_id = ?", id, sid)) {
				scen.setValue(EnumConfiguration.retrieve(MarketDb.asInt(r.get("config_type"))), MarketDb.asString(r.get("group_name")),
						MarketDb.asString(r.get("field_name")), MarketDb.asString(r.get("field_value")));
			}
			sim.getScenarios().add(scen); // keeps its saved id
		}
		return sim;
	}

	void saveScenario(int simId, Scenario s) {
		int currency = ((ReferenceObject) (Object) s.getCurrency()).getId();
		MarketDb.update("INSERT INTO sim_scenario (sim_def_id, scenario_id, scenario_name, currency, var_def_id) VALUES (?, ?, ?, ?, ?)", simId, s.getId(), s.getName(), currency,
				s.getVaRDefinition() == null ? 0 : s.getVaRDefinition().getId());
		for (ResultType t : s.getResultTypes()) {
			MarketDb.update("INSERT INTO sim_scenario_result (sim_def_id, scenario_id, result_type) VALUES (?, ?, ?)", simId, s.getId(), t.getId());
		}
		for (Modification m : s.getModifications()) {
			for (ModificationField f : m.getFields()) {
				if (!f.getValueAsString().isEmpty()) {
					MarketDb.update("INSERT INTO sim_scenario_mod (sim_def_id, scenario_id, mod_type, element_type, element_id, point_id, mod_value) VALUES (?, ?, ?, ?, ?, ?, ?)",
							simId, s.getId(), m.getType().getValue(), m.getElement().getElementType().getValue(), m.getElement().getId(), f.getPointId(), f.getValueAsString());
				}
			}
		}
		for (ScenarioConfiguration c : s.configurations()) {
			for (ConfigurationField f : c.getFields()) {
				MarketDb.update("INSERT INTO sim_scenario_config (sim_def_id, scenario_id, config_type, group_name, field_name, field_value) VALUES (?, ?, ?, ?, ?, ?)",
						simId, s.getId(), c.getType().getValue(), c.getName(), f.getName(), f.getValueAsString());
			}
		}
	}

	/** The saved runs (sim_run). */
	public Table retrieveSavedSimulationsTable() {
		Table t = session.getTableFactory().createTable("Saved Simulations");
		t.addColumn("sim_run_id", EnumColType.Int);
		t.addColumn("sim_def_id", EnumColType.Int);
		t.addColumn("pfolio", EnumColType.Int);
		t.addColumn("run_type", EnumColType.Int);
		t.addColumn("run_time", EnumColType.DateTime);
		t.addColumn("reference", EnumColType.String);
		t.addColumn("blob_size", EnumColType.Int);
		for (Map<String, Object> r : MarketDb.rows("SELECT * FROM sim_run ORDER BY sim_run_id")) {
			int row = t.getRowCount();
			t.addRows(1);
			t.setInt("sim_run_id", row, MarketDb.asInt(r.get("sim_run_id")));
			t.setInt("sim_def_id", row, MarketDb.asInt(r.get("sim_def_id")));
			t.setInt("pfolio", row, MarketDb.asInt(r.get("pfolio")));
			t.setInt("run_type", row, MarketDb.asInt(r.get("run_type")));
			t.setDate("run_time", row, MarketDb.asDate(r.get("run_time")));
			t.setString("reference", row, MarketDb.asString(r.get("reference")));
			t.setInt("blob_size", row, 0);
		}
		return t;
	}

	public SimResults retrieveSimulationResults(int runId) {
		Map<String, Object> r = MarketDb.row("SELECT * FROM sim_run WHERE sim_run_id = ?", runId);
		return r == null ? null : recompute(r);
	}

	/** The saved run of the portfolio, run type and date, or null when there is none. */
	public SimResults retrieveSimulationResults(Portfolio portfolio, int runType, Date date, boolean latest) {
		Map<String, Object> r = MarketDb.row("SELECT * FROM sim_run WHERE pfolio = ? AND run_type = ? AND CAST(run_time AS DATE) = ? ORDER BY sim_run_id DESC",
				((ReferenceObject) (Object) portfolio).getId(), runType, date);
		return r == null ? null : recompute(r);
	}

	private SimResults recompute(Map<String, Object> run) {
		Simulation sim = retrieveSimulation(MarketDb.asInt(run.get("sim_def_id")));
		Date day = MarketDb.asDate(run.get("run_time"));
		Market market = session.getMarketFactory().getMarket().copy();
		market.loadClose(day, market.getFactory().getDefaultClosingDatasetType(), e -> true);
		market.setCurrentDate(day);
		List<Map<String, Object>> deals = MarketDb.rows(Revaluation.DEAL_SQL + " WHERE a.internal_portfolio = ? AND a.current_flag = 1 AND a.trade_date <= ? ORDER BY a.tran_num",
				MarketDb.asInt(run.get("pfolio")), day);
		SimResults results = sim.runDeals(deals, market);
		results.setSaved((Portfolio) (Object) session.getStaticDataFactory().getReferenceObject(EnumReferenceObject.Portfolio, MarketDb.asInt(run.get("pfolio"))),
				new RevalType(EnumSimulationRunType.retrieve(MarketDb.asInt(run.get("run_type")))));
		return results;
	}
}
