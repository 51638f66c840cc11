package com.fennerix.risk.service.plugin.report.pnlanalysis.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.util.RiskConstants;

/**
 * The P&L reports behind the licence check: registered from the plug-in registry entry as
 * PluginManager.loadPluggables does for a licensed plug-in, configured from their templates, saved
 * and run by RiskPakExecution on the stand-in's saved EOD runs (simulation 'EOD P&L': FX Options on
 * 10 and 11 Dec 2026, Credit Trading on 11 Dec only).
 */
public class PnLReportsTest {

	@BeforeClass
	public static void attach() throws Exception {
		ReportRun.register("PnLAnalysis");
	}

	static Table savedRun(int runId) {
		return RiskConstants.getSimulation().retrieveSimulationResults(runId).get(0).getResultsForClass(EnumResultClass.Tran);
	}

	static double value(Table t, int deal, EnumResultType type) {
		for (int r = 0; r < t.getRowCount(); r++) {
			if (t.getInt("deal_num", r) == deal) {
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

	@Test
	public void profitLossExplainedSplitsTheUnrealizedPnlByDeal() throws Exception {
		// Credit Trading has no saved run on the prior business day: the program skips it
		TableAdapter data = new ReportRun("ProfitLossExplained", "PLX FX").csvRows()
				.set(ConfigurationFieldType.PORTFOLIOS, "FX Options,Credit Trading")
				.set(ConfigurationFieldType.START_DATE, "Dec 11, 2026").set(ConfigurationFieldType.SIM_RUN_TYPE, "1")
				.set(ConfigurationFieldType.PLX_REPORT_TYPE, "0").run();
		// the program's table of tables: row 1 holds the P&L table (row 0) and the grid point table (row 1)
		TableAdapter pnl = data.getTable(0, 1).getTable(0, 0);
		System.out.println(pnl.getTable());

		Table today = savedRun(5);
		assertEquals(2, pnl.getRowCount());
		for (int row = 0; row < pnl.getRowCount(); row++) {
			int deal = pnl.getInt(pnl.getColumnIndex("deal_num"), row);
			assertEquals("FX Options", pnl.getString(pnl.getColumnIndex("pfolio"), row));
			assertEquals(deal == 1003 ? "Fx" : "FxOption", pnl.getString(pnl.getColumnIndex("toolset"), row));
			double mtm = value(today, deal, EnumResultType.BaseMtm);
			assertEquals(mtm, pnl.getDouble(pnl.getColumnIndex("base_mtm"), row), 1e-6);
			assertEquals(value(today, deal, EnumResultType.BaseUnrealizedPnl), pnl.getDouble(pnl.getColumnIndex("unrealized_pnl"), row), 1e-6);
			double explained = pnl.getDouble(pnl.getColumnIndex("explained_pnl"), row);
			assertEquals(pnl.getDouble(pnl.getColumnIndex("theta"), row), explained, 1e-9);
			assertEquals(mtm - explained, pnl.getDouble(pnl.getColumnIndex("variance"), row), 1e-6);
			assertTrue(explained != 0.0);
		}
	}
}
