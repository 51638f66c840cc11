package com.fennerix.risk.service.plugin.report.pnlanalysis.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.application.ConsoleEvent;
import com.fennerix.openrisk.application.EnumModule;
import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.simulation.EnumConfiguration;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.util.RiskConstants;

/**
 * The P&L reports behind the licence check: registered from the plug-in registry entry as
 * PluginManager.loadPluggables does for a licensed plug-in, configured from their templates, saved
 * and run by RiskPakExecution on the stand-in's saved EOD runs (simulation 'EOD P&L': FX Options on
 * 10 and 11 Dec 2026, Credit Trading on 11 Dec only; 'Base MTM': Rates Trading on 10 and 11 Dec).
 */
public class PnLReportsTest {

	@BeforeClass
	public static void attach() throws Exception {
		ReportRun.register("PnLAnalysis");
	}

	/**
	 * These are the transaction-level results of the first result set saved under the run id; the
	 * tests read their expected values from them.
	 */
	static Table savedRun(int runId) {
		return RiskConstants.getSimulation().retrieveSimulationResults(runId).get(0).getResultsForClass(EnumResultClass.Tran);
	}

	/**
	 * Finds the result of the given type for a deal by linear search; a missing deal fails the
	 * test instead of reading as 0.
	 */
	static double value(Table t, int deal, EnumResultType type) {
		for (int r = 0; r < t.getRowCount(); r++) {
			if (t.getInt("deal_num", r) == deal) {
				// Result columns are named by the type's numeric value, hence the string.
				return t.getDouble("" + type.getValue(), r);
			}
		}
		throw new AssertionError("no deal " + deal);
	}

	@Test
	public void profitLossSummaryComparesTheSavedEodRuns() throws Exception {
		// Credit Trading has no saved run on the prior business day: the program skips it
		TableAdapter data = new ReportRun("ProfitLossSummary", "P&L FX").csvRows()
				.set(ConfigurationFieldType.PORTFOLIOS, "FX Options,Credit Trading")
				.set(ConfigurationFieldType.START_DATE, "Dec 11, 2026").set(ConfigurationFieldType.SIM_RUN_TYPE, "1").run();
		System.out.println(data.getTable());

		// The expected values come from saved run 5 as today and run 4 as the prior day.
		Table today = savedRun(5);
		Table yesterday = savedRun(4);
		assertEquals(2, data.getRowCount());
		for (int row = 0; row < data.getRowCount(); row++) {
			int deal = data.getInt(data.getColumnIndex("deal_num"), row);
			assertEquals("FX Options", data.getString(data.getColumnIndex("group"), row));
			assertEquals(value(today, deal, EnumResultType.BaseMtm), data.getDouble(data.getColumnIndex("pv"), row), 1e-6);
			assertEquals(value(yesterday, deal, EnumResultType.BaseMtm), data.getDouble(data.getColumnIndex("pv_yest"), row), 1e-6);
			assertEquals(value(today, deal, EnumResultType.BaseUnrealizedPnlMtd), data.getDouble(data.getColumnIndex("pnl_mtd"), row), 1e-6);
			double total = value(today, deal, EnumResultType.BaseUnrealizedPnl);
			assertEquals(total, data.getDouble(data.getColumnIndex("pnl_total"), row), 1e-6);
			// not traded today: all of the total is old P&L
			assertEquals(total, data.getDouble(data.getColumnIndex("pnl"), row), 1e-6);
			assertEquals(0.0, data.getDouble(data.getColumnIndex("pnl_new"), row), 1e-9);
		}
	}

	/** The column's value in the deal's row of a report table (one row a deal). */
	static double row(TableAdapter t, int deal, String column) {
		for (int r = 0; r < t.getRowCount(); r++) {
			if (t.getInt(t.getColumnIndex("deal_num"), r) == deal) {
				return t.getDouble(t.getColumnIndex(column), r);
			}
		}
		throw new AssertionError("no deal " + deal);
	}

	/** The sum of a column of the grid point table over the rows of a deal. */
	static double gptSum(TableAdapter gpt, int deal, String column) {
		double sum = 0;
		for (int r = 0; r < gpt.getRowCount(); r++) {
			sum += gpt.getInt(gpt.getColumnIndex("deal_num"), r) == deal ? gpt.getDouble(gpt.getColumnIndex(column), r) : 0;
		}
		return sum;
	}

	@Test
	public void profitLossExplainedSplitsTheDaysChangeByDealAndGridPoint() throws Exception {
		// Both modes with the drilldown tables (0: Yes), on the saved EOD runs (the run type a user picks by name)
		TableAdapter data = new ReportRun("ProfitLossExplained", "PLX FX").csvRows()
				.set(ConfigurationFieldType.PORTFOLIOS, "FX Options,Credit Trading").set(ConfigurationFieldType.START_DATE, "Dec 11, 2026")
				.set(ConfigurationFieldType.SIM_RUN_TYPE, "" + RiskConstants.getStaticData().getId(EnumReferenceTable.RevalType, "EOD"))
				.set(ConfigurationFieldType.PLX_REPORT_TYPE, "2").set(ConfigurationFieldType.USER_DEFINED_YES_NO, "Include Drilldown Tables", "0").run();
		// the program's table of tables: row 1 holds the P&L table (row 0) and the grid point table (row 1); with the
		// drilldowns, view_tables holds the P&L table with its detail tables
		TableAdapter pnl = data.getTable(0, 1).getTable(0, 0), gpt = data.getTable(0, 1).getTable(0, 1);
		assertTrue(data.getTable(1, 0).isValidColumn("Delta_Gamma_Details"));

		// Credit Trading has no saved run on the prior business day: the program skips it; yesterday is the close of the 10th
		Table today = savedRun(5);
		// Calendar months count from 0, so (2026, 11, 10) is 10 Dec 2026.
		Map<Integer, Double> yesterday = closeMtm(new GregorianCalendar(2026, 11, 10).getTime(), 1003, 1005);
		assertEquals(2, pnl.getRowCount());
		for (int deal : new int[] { 1003, 1005 }) {
			double change = value(today, deal, EnumResultType.BaseMtm) - yesterday.get(deal);
			assertEquals(value(today, deal, EnumResultType.BaseMtm), row(pnl, deal, "base_mtm"), 1e-6);
			assertEquals(change, row(pnl, deal, "unrealized_pnl"), 1e-6);
			// Variance is the unexplained rest, so together with the explained P&L it must add
			// back to the day's change.
			assertEquals(change, row(pnl, deal, "explained_pnl") + row(pnl, deal, "variance"), 1e-6);
			// grid point rows with their dates (from the index rates)
			assertTrue(gptSum(gpt, deal, "gpt_date") > 0);
		}
	}

	@Test
	public void profitLossExplainedRevaluesIntradayWithoutASavedRunOnTheDay() throws Exception {
		List<String> console = new ArrayList<String>();
		// Collects every module's console messages so the table view's printed output can be
		// checked at the end of the test.
		RiskConstants.getDebug().getConsoleEventSource(EnumModule.AllModules).addListener((source, event) -> console.add(((ConsoleEvent) event).getMessage()));
		// no saved run on the business day (12 Dec): the program revalues the book; yesterday is the close of the 11th
		TableAdapter data = new ReportRun("ProfitLossExplained", "PLX Rates").csvRows().tableView().set(ConfigurationFieldType.PORTFOLIOS, "Rates Trading")
				.set(ConfigurationFieldType.START_DATE, "Dec 12, 2026").set(ConfigurationFieldType.SIM_RUN_TYPE, "1")
				.set(ConfigurationFieldType.PLX_REPORT_TYPE, "2").run();
		TableAdapter pnl = data.getTable(0, 1).getTable(0, 0), gpt = data.getTable(0, 1).getTable(0, 1);
		Map<Integer, Double> yesterday = closeMtm(new GregorianCalendar(2026, 11, 11).getTime(), 1001, 1006);

		assertEquals(2, pnl.getRowCount());
		for (int deal : new int[] { 1001, 1006 }) {
			// There is no saved run on the 12th, so today's value is the report's own revaluation,
			// read from its base_mtm.
			double change = row(pnl, deal, "base_mtm") - yesterday.get(deal);
			assertEquals(change, row(pnl, deal, "unrealized_pnl"), 1e-6);
			assertEquals(change, row(pnl, deal, "explained_pnl") + row(pnl, deal, "variance"), 1e-6);
			// the rates moved: delta explains the change but for a small rest
			assertTrue(Math.abs(row(pnl, deal, "impact_of_delta")) > 100 * Math.abs(row(pnl, deal, "variance")));
			// the grid points' impacts (deal currency) add up to the deal's (base currency)
			Currency ccy = (Currency) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.Currency, (int) row(pnl, deal, "currency_id"));
			double fx = RiskConstants.getMarketObject().getFXSpotRate(ccy, RiskConstants.getMarketObject().getBaseCurrency());
			assertEquals(row(pnl, deal, "impact_of_delta"), gptSum(gpt, deal, "impact_of_delta") * fx, 1e-6);
		}
		// the report's epsilon 0.0001 bumps a basis point: the USD swap's second-order terms worked by hand from its rule
		// pv = N (y/100 - c) T exp(-y T/100) on the close of the 11th rolled to the 12th (T = 1499/365, y = 3.8469 at weights
		// w 0.2986 (2Y) and 0.7014 (5Y), P'' = -28597.68 per rate point squared): its moves x (2Y -0.01, 5Y -0.02) give
		// gamma sum(P'' (w x)^2 / 2) = -0.12752 - 2.81355 and cross gamma P'' w2 x2 w5 x5
		assertEquals(-2.94107, row(pnl, 1001, "impact_of_gamma"), 1e-4);
		// -28597.68 × (0.2986 × -0.01) × (0.7014 × -0.02) = -1.19796; unlike the gamma terms, the
		// cross term is not halved.
		assertEquals(-1.19796, row(pnl, 1001, "impact_cross_gamma"), 1e-4);
		// the table view shows the P&L table, under its title, as a tree (with its group sums), not the plain table of tables
		assertTrue(console.stream().anyMatch(line -> line.startsWith("PLX Rates (") && !line.startsWith("PLX Rates (2 rows)")));
	}

	@Test
	public void profitLossSummaryAndExplainedAgreeOnYesterdaysValue() throws Exception {
		// a deal booked on the 11th (a copy of 1003): yesterday's saved run, as of the 10th, has no value of it
		try (Statement st = Home.connection().createStatement()) {
			// Copying through a temporary table keeps every ab_tran column of 1003 and changes
			// only the ids and the trade date.
			st.executeUpdate("CREATE LOCAL TEMPORARY TABLE booked AS SELECT * FROM ab_tran WHERE tran_num = 1003");
			// Both ids change so that the copy is read as a separate deal, 1903.
			st.executeUpdate("UPDATE booked SET tran_num = 1903, deal_tracking_num = 1903, trade_date = DATE '2026-12-11'");
			st.executeUpdate("INSERT INTO ab_tran SELECT * FROM booked");
			st.executeUpdate("DROP TABLE booked");
		}
		try {
			TableAdapter summary = new ReportRun("ProfitLossSummary", "P&L FX Yesterday").set(ConfigurationFieldType.PORTFOLIOS, "FX Options")
					.set(ConfigurationFieldType.START_DATE, "Dec 11, 2026").set(ConfigurationFieldType.SIM_RUN_TYPE, "1").run();
			TableAdapter pnl = new ReportRun("ProfitLossExplained", "PLX FX Yesterday").set(ConfigurationFieldType.PORTFOLIOS, "FX Options")
					.set(ConfigurationFieldType.START_DATE, "Dec 11, 2026").set(ConfigurationFieldType.SIM_RUN_TYPE, "1")
					.set(ConfigurationFieldType.PLX_REPORT_TYPE, "2").run().getTable(0, 1).getTable(0, 0);
			for (int deal : new int[] { 1003, 1005, 1903 }) {
				// The explained report's yesterday value is today's MTM less the day's change; the
				// summary's pv_yest must match it for all three deals.
				assertEquals(row(pnl, deal, "base_mtm") - row(pnl, deal, "unrealized_pnl"), row(summary, deal, "pv_yest"), 1e-6);
			}
			// The deal missing from yesterday's run reads as 0 there, not as an absent row.
			assertEquals(0.0, row(summary, 1903, "pv_yest"), 1e-9);
		} finally {
			// The row is removed even when an assertion fails, because the tests share the
			// database and JUnit fixes no order among them.
			try (Statement st = Home.connection().createStatement()) {
				st.executeUpdate("DELETE FROM ab_tran WHERE tran_num = 1903");
			}
		}
	}

	@Test
	public void profitLossExplainedTakesItsPnlDetailSettings() throws Exception {
		// intraday on the 12th (a Saturday) with the drilldown tables: the program's next day "1d" (Monday the 14th), cost of
		// carry with the market data rolled and next-day cross gamma impacts
		TableAdapter view = new ReportRun("ProfitLossExplained", "PLX Rates Detail").set(ConfigurationFieldType.PORTFOLIOS, "Rates Trading")
				.set(ConfigurationFieldType.START_DATE, "Dec 12, 2026").set(ConfigurationFieldType.SIM_RUN_TYPE, "1").set(ConfigurationFieldType.PLX_REPORT_TYPE, "2")
				.set(ConfigurationFieldType.USER_DEFINED_YES_NO, "Include Drilldown Tables", "0").run().getTable(1, 0);
		// This is the drilldown row of deal 1001; if the deal is absent, the empty result fails
		// with an index error.
		int r = view.findRowIds("[deal_num] == 1001")[0];
		// the carry of the USD swap: its value on a scenario dated "1d" rolling its market data, less today's
		double rolled = mtm("1d", "Yes", 1001), today = mtm("", "No", 1001);
		assertEquals(rolled - today, view.getTable("Cost_of_Carry_Details", r).getDouble("cost_of_carry", 0), 1e-6);
		// Rolling must move the value by more than 1; otherwise the carry check could not tell a
		// rolled scenario from an unrolled one.
		assertTrue(Math.abs(rolled - mtm("1d", "No", 1001)) > 1);
		// the cross gamma impacts are computed: the drilldown's pairs add up to the deal's (a USD deal: base currency)
		double cross = view.getDouble(view.getColumnIndex("impact_cross_gamma"), r);
		// A cross gamma near 0 would let the sum check below pass with an empty drilldown.
		assertTrue(Math.abs(cross) > 0.1);
		assertEquals(cross, ReportRun.sum(view.getTable("Cross_Gamma_Details", r), "result"), 1e-9);
	}

	@Test
	public void profitLossSummaryTakesRealizedPnlFromSettledCashAndMtdYtdFromTheFirstSavedRuns() throws Exception {
		// a saved run of FX Options on 30 Nov (the year's first), and a ComOptFut deal (a copy of 1005 on an instrument of its
		// own) traded and settled on the 10th with a premium of 5,000 USD paid that day
		try (Statement st = Home.connection().createStatement()) {
			// Run 99, dated 30 Nov, becomes FX Options' first saved run of the year and so the
			// year-to-date base.
			st.executeUpdate("INSERT INTO sim_run VALUES (99, 3, 3, 1, '2026-11-30 00:00:00', 'EOD P&L FX Options')");
			st.executeUpdate("CREATE LOCAL TEMPORARY TABLE booked AS SELECT * FROM ab_tran WHERE tran_num = 1005");
			st.executeUpdate("UPDATE booked SET tran_num = 1905, deal_tracking_num = 1905, ins_num = 5905, toolset = 5, trade_date = DATE '2026-12-10',"
					+ " settle_date = DATE '2026-12-10'");
			st.executeUpdate("INSERT INTO ab_tran SELECT * FROM booked");
			st.executeUpdate("DROP TABLE booked");
			// The -5,000 flow on the 10th belongs to the copy through its own instrument 5905, so
			// no other deal picks it up.
			st.executeUpdate("INSERT INTO physcash VALUES (7905, 5905, 0, 3, DATE '2026-12-10', -5000, 0)");
		}
		try {
			TableAdapter data = new ReportRun("ProfitLossSummary", "P&L FX MTD").set(ConfigurationFieldType.PORTFOLIOS, "FX Options")
					.set(ConfigurationFieldType.START_DATE, "Dec 11, 2026").set(ConfigurationFieldType.SIM_RUN_TYPE, "1").run();
			// the ComOptFut deal settled on its trade date: its P&L is its realized P&L, the premium paid
			assertEquals(-5000.0, row(data, 1905, "pnl_total"), 1e-9);
			assertEquals(-5000.0, row(data, 1905, "pnl"), 1e-9);
			// month to date: since the run of the 10th (the month's first); year to date: since the run of 30 Nov
			Map<Integer, Double> nov30 = closeMtm(new GregorianCalendar(2026, 10, 30).getTime(), 1003, 1005);
			for (int deal : new int[] { 1003, 1005 }) {
				// Yesterday's run is also the month's first, so month to date equals the day's
				// change here.
				assertEquals(row(data, deal, "pv") - row(data, deal, "pv_yest"), row(data, deal, "pnl_mtd"), 1e-6);
				assertEquals(row(data, deal, "pv") - nov30.get(deal), row(data, deal, "pnl_ytd"), 1e-6);
			}
		} finally {
			// Removes all three rows even on failure, so later tests see the usual runs, deals and
			// cash.
			try (Statement st = Home.connection().createStatement()) {
				st.executeUpdate("DELETE FROM sim_run WHERE sim_run_id = 99");
				st.executeUpdate("DELETE FROM ab_tran WHERE tran_num = 1905");
				st.executeUpdate("DELETE FROM physcash WHERE phys_cash_id = 7905");
			}
		}
	}

	/** The deal's MTM on a scenario with the given Scenario Date (blank: none) and Roll Market Data, as CostOfCarry's mtm(T+1) scenario. */
	static double mtm(String date, String roll, int deal) {
		Scenario s = RiskConstants.getSimulation().createScenario("Base");
		s.getResultTypes().add(EnumResultType.Mtm);
		s.setValue(EnumConfiguration.Date, "", "Scenario Date", date);
		s.setValue(EnumConfiguration.Date, "", "Roll Market Data", roll);
		return value(run(s, deal).getResultsForClass(EnumResultClass.Tran), deal, EnumResultType.Mtm);
	}

	/** The scenario's results on the deals, on the session market as it is. */
	static RevalResults run(Scenario s, int... deals) {
		// A new simulation holds only this scenario, so get(0) is its result.
		Simulation sim = RiskConstants.getSimulation().createSimulation("PLX check");
		sim.addScenario(s);
		QueryResult query = RiskConstants.getIO().createQueryResult();
		query.add(deals);
		return sim.run(query).get(0);
	}

	/** The deals' Base MTM on the closing data of the day, at that day (through a simulation of the host API). */
	static Map<Integer, Double> closeMtm(Date day, int... deals) {
		Market market = RiskConstants.getMarketObject();
		Date today = market.getCurrentDate();
		// The filter accepts every element, so the whole closing set of the day is loaded.
		market.loadClose(day, market.getFactory().getDefaultClosingDatasetType(), element -> true);
		// The date is set as well, so the deals are valued at that day rather than at the session
		// date.
		market.setCurrentDate(day);
		try {
			Scenario base = RiskConstants.getSimulation().createScenario("Base");
			base.getResultTypes().add(EnumResultType.BaseMtm);
			Simulation sim = RiskConstants.getSimulation().createSimulation("PLX check");
			sim.addScenario(base);
			QueryResult query = RiskConstants.getIO().createQueryResult();
			query.add(deals);
			Table t = sim.run(query).get(0).getResultsForClass(EnumResultClass.Tran);
			Map<Integer, Double> mtm = new HashMap<Integer, Double>();
			for (int deal : deals) {
				mtm.put(deal, value(t, deal, EnumResultType.BaseMtm));
			}
			return mtm;
		} finally {
			// Restores the session date and reloads universal data even on failure; the session
			// always ends on universal data, whatever was loaded before.
			market.setCurrentDate(today);
			market.loadUniversal();
		}
	}
}
