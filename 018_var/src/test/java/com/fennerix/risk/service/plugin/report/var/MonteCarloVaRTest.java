package com.fennerix.risk.service.plugin.report.var;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class MonteCarloVaRTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("VaR", MonteCarloVaR.class);
	}

	@Test
	public void givesTrialStatisticsPerSummaryItem() {
		TableAdapter data = new ReportRun("MonteCarloVaR", "MC VaR stats").inProject("VaR Reports").onMarketDate(2026, 12, 11)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.SUM_GROUPS, "6")
				.set(ConfigurationFieldType.RISK_FACTOR_MOD_SOURCE, "0")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.NUM_BUCKETS, "10")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, "7")
				.set(ConfigurationFieldType.HOLDING_PERIOD, "1")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1").run();
		// Overall, the ten current deals and the four internal portfolios; each item's histogram holds the
		// 100 trials in 10 buckets, and its VaR grows with the confidence level
		TableAdapter stats = data.getTable(0, 0), hist = data.getTable(0, 1);
		assertEquals(15, stats.getRowCount());
		assertEquals(150, hist.getRowCount());
		int overall = stats.findRowIds("[summary_item_name] == 'Overall'")[0];
		int trials = 0;
		for (int r : hist.findRowIds("[crystal_key] == " + stats.getInt(stats.getColumnIndex("crystal_key"), overall))) {
			trials += hist.getInt(hist.getColumnIndex("frequency"), r);
		}
		assertEquals(100, trials);
		double v90 = stats.getDouble(stats.getColumnIndex("var_90"), overall), v99 = stats.getDouble(stats.getColumnIndex("var_99"), overall);
		assertTrue(v90 > 0 && v99 >= v90);
		assertTrue(stats.getDouble(stats.getColumnIndex("std_dev_var"), overall) > 0);
	}
}
