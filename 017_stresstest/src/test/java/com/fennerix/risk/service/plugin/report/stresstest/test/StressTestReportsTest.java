package com.fennerix.risk.service.plugin.report.stresstest.test;

import static com.fennerix.risk.test.ReportRun.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.Modification;
import com.fennerix.openrisk.simulation.ModificationField;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.util.RiskConstants;

/**
 * The stress test reports behind the licence check: registered from the plug-in registry entry as
 * PluginManager.loadPluggables does for a licensed plug-in, configured from their templates, saved
 * and run by RiskPakExecution on the stand-in's deals (saved query 1) and saved scenarios
 * (simulation 'Rates Stress': 2 'USD +10bp', 3 'EUR Vol +2').
 */
public class StressTestReportsTest {

	@BeforeClass
	public static void attach() throws Exception {
		ReportRun.register("StressTest");
	}

	/**
	 * A field value naming scenario number scenario of saved simulation sim as SIM and SCENARIO
	 * pairs.
	 */
	static ConfigurationFieldValue saved(int sim, int scenario) {
		return value("SAVED_SCENARIO|", "SIM", "" + sim, "SCENARIO", "" + scenario);
	}

	/** Base MTM of the stand-in's deals (saved query 1) under the scenario, by deal. */
	static Table baseMtm(Scenario scenario) {
		Simulation sim = RiskConstants.getSimulation().createSimulation("");
		scenario.getResultTypes().add(EnumResultType.BaseMtm);
		sim.addScenario(scenario);
		SimResults results = sim.run(RiskConstants.getIO().getQueries().getQuery(1).execute());
		RevalResults r = results.get(0);
		return r.getResultsForType(EnumResultType.BaseMtm);
	}

	/**
	 * The sum of every deal's Base MTM. The result column is named by the result type's numeric
	 * value as a string.
	 */
	static double total(Scenario scenario) {
		Table t = baseMtm(scenario);
		double sum = 0;
		for (int row = 0; row < t.getRowCount(); row++) {
			sum += t.getDouble("" + EnumResultType.BaseMtm.getValue(), row);
		}
		return sum;
	}

	/**
	 * The scenario of saved simulation 2, the simulation that the reports' saved(2, …) values
	 * point to.
	 */
	static Scenario savedScenario(int scenarioId) {
		return RiskConstants.getSimulation().retrieveSimulation(2).getScenario(scenarioId);
	}

	/**
	 * Returns the first match and throws when there is none, so a missing row fails with its
	 * column and value.
	 */
	static int row(TableAdapter t, String column, int value) {
		for (int row = 0; row < t.getRowCount(); row++) {
			if (t.getInt(t.getColumnIndex(column), row) == value) {
				return row;
			}
		}
		throw new AssertionError("no row with " + column + " " + value);
	}

	@Test
	public void stressTestMatrixTotalsEachRowScenarioAgainstBase() throws Exception {
		TableAdapter data = new ReportRun("StressTestMatrix", "STM rates").csvRows().set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.CUMULATIVE_RESULT_TYPE, "" + EnumResultType.BaseMtm.getValue())
				.set(ConfigurationFieldType.VALUE_REPRESENTATION, "Actual")
				// scenario 99 is not in the simulation: the program drops it
				.set(ConfigurationFieldType.CURVE_SHOCKS, "Row Shock Scenario(s)", value("Base"), saved(2, 2), saved(2, 99), saved(2, 3))
				.set(ConfigurationFieldType.CURVE_SHOCKS, "Col Shock Scenario(s)", value("Base")).run();
		System.out.println(data.getTable());

		// Three rows, because dropping 99 leaves no row. row_scen_id is the position after the
		// drop: 0 Base, 1 scenario 2, 2 scenario 3.
		assertEquals(3, data.getRowCount());
		double base = total(RiskConstants.getSimulation().createScenario("Base"));
		int usd = row(data, "row_scen_id", 1);
		assertEquals("Rates Stress|USD +10bp", data.getString(data.getColumnIndex("row_scen_name"), usd));
		assertEquals(base, data.getDouble(data.getColumnIndex("base_value"), usd), 1e-6);
		assertEquals(total(savedScenario(2)), data.getDouble(data.getColumnIndex("scen_value"), usd), 1e-6);
		assertEquals(base, data.getDouble(data.getColumnIndex("scen_value"), row(data, "row_scen_id", 0)), 1e-6);
		assertEquals(total(savedScenario(3)), data.getDouble(data.getColumnIndex("scen_value"), row(data, "row_scen_id", 2)), 1e-6);
		// Makes sure scenario 2 moves the value, since otherwise the checks above could not tell
		// it from Base.
		assertTrue(Math.abs(total(savedScenario(2)) - base) > 1.0);
	}

	@Test
	public void stressTestDetailsListsTheTemplateScenarioResultsByDeal() throws Exception {
		// template: simulation 'Base MTM', scenario 1 (results Base MTM, MTM and MTM Detail)
		TableAdapter data = new ReportRun("StressTestDetails", "STD base").csvRows().set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.SCEN_TEMPLATE, "", value("1", "Scenario", "1")).run();
		System.out.println(data.getTable());

		Table expected = baseMtm(RiskConstants.getSimulation().createScenario("Base"));
		// one row per deal for each of the two Tran results; MTM Detail is a general result
		assertEquals(2 * expected.getRowCount(), data.getRowCount());
		for (int row = 0; row < data.getRowCount(); row++) {
			// Only the Base MTM rows are compared, each against the expected row of the same deal
			// found by a linear search.
			if (data.getInt(data.getColumnIndex("result_type"), row) == EnumResultType.BaseMtm.getValue()) {
				int deal = data.getInt(data.getColumnIndex("deal_num"), row);
				int e = 0;
				while (expected.getInt("deal_num", e) != deal) {
					e++;
				}
				assertEquals(expected.getDouble("" + EnumResultType.BaseMtm.getValue(), e), data.getDouble(data.getColumnIndex("result"), row), 1e-6);
			}
		}
	}

	@Test
	public void shapeStressTestValuesEachDealUnderEachShockByGroup() throws Exception {
		// scenario 99 is not in the simulation: the program drops it
		TableAdapter data = new ReportRun("ShapeStressTest", "SST rates").csvRows().set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.VALUE_REPRESENTATION, "Actual")
				.set(ConfigurationFieldType.CURVE_SHOCKS, "", saved(2, 2), saved(2, 99), saved(2, 3))
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", value("Flat", "", "Internal Portfolio")).run();
		System.out.println(data.getTable());

		Table base = baseMtm(RiskConstants.getSimulation().createScenario("Base"));
		Table usd = baseMtm(savedScenario(2));
		Table eurVol = baseMtm(savedScenario(3));
		String col = "" + EnumResultType.BaseMtm.getValue();
		// One row per deal, found by deal_num and not by position.
		assertEquals(base.getRowCount(), data.getRowCount());
		for (int r = 0; r < base.getRowCount(); r++) {
			// usd and eurVol are read at base's row r, which holds only while every baseMtm run
			// lists the deals in the same order.
			int row = row(data, "deal_num", base.getInt("deal_num", r));
			assertEquals(base.getDouble(col, r), data.getDouble(data.getColumnIndex("base_value"), row), 1e-6);
			// scen_1 and scen_2 follow the CURVE_SHOCKS order after 99 is dropped: scenario 2,
			// then scenario 3.
			assertEquals(usd.getDouble(col, r), data.getDouble(data.getColumnIndex("scen_1"), row), 1e-6);
			assertEquals(eurVol.getDouble(col, r), data.getDouble(data.getColumnIndex("scen_2"), row), 1e-6);
			// the unused scenario columns are zero
			assertEquals(0.0, data.getDouble(data.getColumnIndex("scen_3"), row), 0.0);
			// one copy of the deals per level of the hierarchy, each under its portfolio
			assertEquals("Internal Portfolio", data.getString(data.getColumnIndex("group_name"), row));
		}
		int swap = row(data, "deal_num", 1001);
		assertEquals("Rates Trading", data.getString(data.getColumnIndex("group_id"), swap));
		assertEquals("IRS USD 5Y PAY 3.50", data.getString(data.getColumnIndex("deal_ref"), swap));
		assertEquals("Bond Book", data.getString(data.getColumnIndex("group_id"), row(data, "deal_num", 1002)));
	}

	@Test
	public void createStressScenariosSavesOneScenarioPerShockRow() throws Exception {
		// Written into the AB_IMPORTDIR directory. Files.write replaces any earlier file of that
		// name.
		File shocks = new File(RiskConstants.getSystemSetting("AB_IMPORTDIR"), "stress_shocks.csv");
		// NOSUCH is neither an index nor a volatility: the program warns and skips its column
		Files.write(shocks.toPath(), Arrays.asList("Scenario,USD-SOFR|3M,USD-SOFR|1Y,NOSUCH|1Y,EUR-ESTR|1Y", "Up,4.5,4.6,1,2.9",
				"Down,3.9,4.0,1,2.1"));
		TableAdapter data = new ReportRun("CreateStressScenarios", "CSS from file").csvRows()
				.set(ConfigurationFieldType.SAVE_SIM_DEF, "Stress From File")
				.set(ConfigurationFieldType.MOD_SOURCE_FILE, shocks.getAbsolutePath()).set(ConfigurationFieldType.VAR_DEF, "Rates VaR").run();
		// One output row per shock line: Up and Down.
		assertEquals(2, data.getRowCount());

		Simulation sim = RiskConstants.getSimulation().retrieveSimulation("Stress From File");
		assertEquals(2, sim.getScenarios().size());
		// Saved scenarios are named by their position, not by the file's first cell, so Down is
		// "Stress Scenario 2".
		Scenario down = sim.getScenario("Stress Scenario 2");
		List<String> mods = new ArrayList<String>();
		for (Modification m : down.getModifications()) {
			for (ModificationField f : m.getFields()) {
				// Fields with an empty value are skipped, so only the shocks that were set are
				// listed; the NOSUCH column yields none.
				if (!f.getValueAsString().isEmpty()) {
					mods.add(m.getElement().getName() + " " + f.getName() + " " + f.getValueAsString());
				}
			}
		}
		// Values carry a leading "=" and keep the file's column order.
		assertEquals(Arrays.asList("USD-SOFR 3M =3.9", "USD-SOFR 1Y =4.0", "EUR-ESTR 1Y =2.1"), mods);
		// the saved scenario revalues the deals: the USD swap's value moves
		assertTrue(Math.abs(total(down) - total(RiskConstants.getSimulation().createScenario("Base"))) > 1.0);
	}

	@Test
	public void pvImpactReportValuesEachGroupAndItsTopRiskFactorsUnderEachShock() throws Exception {
		TableAdapter data = new ReportRun("PvImpactReport", "PVI rates").csvRows().set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.TOP_N, "2").set(ConfigurationFieldType.GROUPING_HIERARCHY, "", value("Flat", "", "Internal Portfolio"))
				.set(ConfigurationFieldType.CURVE_SHOCKS, "", saved(2, 2), saved(2, 3)).run();
		// Two tables come back: the values per group and the risk factors.
		TableAdapter pv = data.getTable(0, 0), factors = data.getTable(0, 1);

		// per scenario (Base 1, USD +10bp 2, EUR Vol +2 3): the portfolios' values add up to the overall value
		double[] totals = { total(RiskConstants.getSimulation().createScenario("Base")), total(savedScenario(2)), total(savedScenario(3)) };
		double[] sums = new double[3], overall = new double[3];
		for (int row = 0; row < pv.getRowCount(); row++) {
			// scenario_id starts at 1; subtracting 1 indexes the arrays as Base 0, USD +10bp 1,
			// EUR Vol +2 2.
			int scen = pv.getInt(pv.getColumnIndex("scenario_id"), row) - 1;
			double value = pv.getDouble(pv.getColumnIndex("pv"), row);
			if (pv.getString(pv.getColumnIndex("sum_group_item"), row).equals(" * Overall * ")) {
				overall[scen] = value;
			} else {
				assertEquals("Internal Portfolio", pv.getString(pv.getColumnIndex("sum_group_type"), row));
				sums[scen] += value;
			}
			// each row's base is the Base scenario's value of its group
			if (scen == 0) {
				assertEquals(value, pv.getDouble(pv.getColumnIndex("base_mtm"), row), 1e-9);
			}
		}
		for (int scen = 0; scen < 3; scen++) {
			assertEquals(totals[scen], overall[scen], 1e-6);
			assertEquals(totals[scen], sums[scen], 1e-6);
		}
		// 15 = 3 scenarios x (the overall row + 4 portfolios).
		assertEquals(3 * 5, pv.getRowCount());

		// the shocked scenarios' risk factors: at most the top 2 per group, most negative impact first; the
		// USD rates' returns under USD +10bp lie 0.10 above those under EUR Vol +2
		java.util.Map<String, Double> returns = new java.util.HashMap<String, Double>();
		for (int row = 0; row < factors.getRowCount(); row++) {
			String key = factors.getString(factors.getColumnIndex("sum_group_item"), row) + "|" + factors.getString(factors.getColumnIndex("risk_factor"), row) + "|"
					+ factors.getString(factors.getColumnIndex("risk_factor_gpt"), row);
			int scen = factors.getInt(factors.getColumnIndex("scenario_id"), row);
			double ret = factors.getDouble(factors.getColumnIndex("return"), row);
			assertTrue(scen == 2 || scen == 3);
			// Whichever of the two scenarios comes second, the difference is taken so that USD
			// +10bp minus EUR Vol +2 is 0.10.
			if (returns.containsKey(key) && key.contains("USD SOFR")) {
				assertEquals(key, 0.10, (scen == 2 ? ret - returns.get(key) : returns.get(key) - ret), 1e-9);
			}
			returns.put(key, ret);
			// Within one scenario and group, impact never falls from one row to the next, which
			// puts the most negative first.
			if (row > 0 && factors.getInt(factors.getColumnIndex("scenario_id"), row - 1) == scen
					&& factors.getString(factors.getColumnIndex("sum_group_item"), row - 1).equals(factors.getString(factors.getColumnIndex("sum_group_item"), row))) {
				assertTrue(factors.getDouble(factors.getColumnIndex("impact"), row - 1) <= factors.getDouble(factors.getColumnIndex("impact"), row));
			}
		}
		// 16 = 2 shocked scenarios x 4 groups x the top 2; Base has no factor rows.
		assertEquals(2 * 4 * 2, factors.getRowCount());
		assertTrue(returns.containsKey("Bond Book|USD SOFR|2Y"));
	}

	@Test
	public void eventStressTestListsTheWorstTrialsOfTheHistoryWithTheirDates() throws Exception {
		// analyzer 1, Rates Daily: the returns the seed saved for the rates curves' grid points, 1 to 8 Dec 2026
		TableAdapter data = new ReportRun("EventStressTest", "EST rates").csvRows().set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.HIST_PERIODS, "1").set(ConfigurationFieldType.TOP_N, "3")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1").set(ConfigurationFieldType.CONF_LEVEL, "99").run();
		// one trial per save date (6); the three worst of the total and of each of the ten deals
		assertEquals(11 * 3, data.getRowCount());
		// The overall rows in table order, which is worst first.
		int[] overall = data.findRowIds("[sum_group] == 'Overall'");
		int mtm = data.getColumnIndex("event_mtm"), date = data.getColumnIndex("event_date");
		// worst first: the EUR sell-off of 1 Dec (the EUR receiver swap 1006 loses), then 8 and 4 Dec
		assertEquals(historicalTotal(46356), data.getDouble(mtm, overall[0]), 1e-6);
		assertEquals(historicalTotal(46363), data.getDouble(mtm, overall[1]), 1e-6);
		assertEquals(historicalTotal(46359), data.getDouble(mtm, overall[2]), 1e-6);
		assertEquals("01-Dec-2026", data.getString(date, overall[0]));
		assertEquals("08-Dec-2026", data.getString(date, overall[1]));
		assertEquals("01-Dec-2026", data.getString(date, data.findRowIds("[label] == '1006' AND [top_n] == 0")[0]));
	}

	/** The deals' value (saved query 1, Base MTM) with each rates grid point's input moved by its return of the day saved by analyzer 1. */
	static double historicalTotal(int day) {
		Scenario scenario = RiskConstants.getSimulation().createScenario("day " + day);
		// Reads all of analyzer 1's saved returns; the loop keeps only those whose save_date
		// equals day as stored.
		Table returns = RiskConstants.getIO().runSQL("SELECT h.save_date, c.index_id, c.row_gpt_id, h.returns FROM tseries_analysis_hist_data h"
				+ " JOIN tseries_data_cfg c ON c.tsd_id = h.tsd_id WHERE h.tsa_id = 1");
		for (int r = 0; r < returns.getRowCount(); r++) {
			if (returns.getInt("save_date", r) == day) {
				scenario.setValue(EnumModificationIndex.Input, RiskConstants.getMarketObject().getIndex(returns.getInt("index_id", r)), "" + returns.getInt("row_gpt_id", r),
						"*" + Math.exp(returns.getDouble("returns", r)));
			}
		}
		Simulation sim = RiskConstants.getSimulation().createSimulation("");
		scenario.getResultTypes().add(EnumResultType.BaseMtm);
		sim.addScenario(scenario);
		Table mtm = sim.run(RiskConstants.getIO().getQueries().getQuery(1).execute()).get(0).getResultsForType(EnumResultType.BaseMtm);
		double sum = 0;
		for (int row = 0; row < mtm.getRowCount(); row++) {
			sum += mtm.getDouble("" + EnumResultType.BaseMtm.getValue(), row);
		}
		return sum;
	}
}
