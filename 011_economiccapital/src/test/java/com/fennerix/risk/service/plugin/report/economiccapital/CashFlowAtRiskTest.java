package com.fennerix.risk.service.plugin.report.economiccapital;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class CashFlowAtRiskTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("EconomicCapital");
	}

	/**
	 * The Monte Carlo cash flow at risk of the current deals by portfolio and maturity year: the
	 * bond book's 2030 bucket holds the one bond, its mtm and its loss down to the worst trial.
	 */
	@Test
	public void bucketsTheTrialMtmsByPortfolioAndYear() {
		TableAdapter data = new ReportRun("CashFlowAtRisk", "CFR all deals")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2")
				.set(ConfigurationFieldType.VAR_DEF, "Rates VaR")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, "7")
				.set(ConfigurationFieldType.END_DATE_TYPE, "0")
				.set(ConfigurationFieldType.TRADE_GROUPING, "Internal Portfolio")
				.set(ConfigurationFieldType.CURRENCY, "USD").run();
		int[] rows = data.findRowIds("[sum_group_item] == 'Bond Book' AND [bucket] == '2030'");
		assertEquals(1, rows.length);
		int row = rows[0];
		assertEquals(82128.07, data.getDouble(data.getColumnIndex("base_mtm"), row), 0.01);
		assertEquals(17433.30, data.getDouble(data.getColumnIndex("cfar"), row), 0.01);
	}
}
