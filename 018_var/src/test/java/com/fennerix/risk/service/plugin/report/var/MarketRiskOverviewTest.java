/*
 * Checks the market risk overview report on one fixed market date: it registers the report class
 * once, runs it with a fixed configuration and checks the ranked blocks of the single result
 * table. The three blocks it checks are portfolios by VaR, deals by component VaR and deals by
 * base MTM.
 */
package com.fennerix.risk.service.plugin.report.var;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class MarketRiskOverviewTest {

	@BeforeClass
	public static void register() throws Exception {
		// Runs once before any test, so the report class is known before the ReportRun in the test
		// looks it up by name.
		ReportRun.register("VaR", MarketRiskOverview.class);
	}

	@Test
	public void summarisesVaRAndPositionsOfThePortfolios() {
		TableAdapter data = new ReportRun("MarketRiskOverview", "Market risk overview").inProject("VaR Reports").onMarketDate(2026, 12, 11)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.CURRENCY, "0")
				.set(ConfigurationFieldType.RISK_ATTRIBUTES, "", "VaR Definition", new String[] { "VaRDef", "2" })
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", "Flat", new String[] { "", "6" })
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.HOLDING_PERIOD, "1")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.TOP_N, "3")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1").run();
		// the top 3 portfolios by VaR; the deals with the top and bottom 3 component VaRs (the CDS's the
		// largest, the EUR 7Y swap's, in USD, next); the top and bottom 3 base MTMs (pv x FX spot of the deal currency)
		assertEquals(15, data.getRowCount());
		// The expected 15 rows add up as 3 portfolio rows plus 3 top and 3 bottom rows for each of
		// the two deal rankings: 3 + 6 + 6.
		assertEquals(3, data.findRowIds("[report_type] == 1").length);
		int id = data.getColumnIndex("id"), mtm = data.getColumnIndex("base_mtm");
		// Index 0 is taken as the largest row, so the checks depend on each ranked block being
		// returned in order, top first.
		int[] topVaR = data.findRowIds("[report_type] == 3 AND [group_by] == 'top'");
		assertEquals("1004", data.getString(id, topVaR[0]));
		assertEquals(10782.90, data.getDouble(data.getColumnIndex("Component VaR"), topVaR[0]), 0.01);
		int[] top = data.findRowIds("[report_type] == 4 AND [group_by] == 'top'"), bottom = data.findRowIds("[report_type] == 4 AND [group_by] == 'bottom'");
		assertEquals("1001", data.getString(id, top[0]));
		assertEquals(115818.44, data.getDouble(mtm, top[0]), 0.01);
		// Only the first top row's MTM is pinned to a number, so all 3 x 3 pairs are compared to
		// show that every top MTM lies above every bottom one.
		for (int t : top) {
			for (int b : bottom) {
				assertTrue(data.getDouble(mtm, t) > data.getDouble(mtm, b));
			}
		}
	}
}
