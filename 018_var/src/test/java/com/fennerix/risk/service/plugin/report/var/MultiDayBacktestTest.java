package com.fennerix.risk.service.plugin.report.var;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class MultiDayBacktestTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("VaR", MultiDayBacktest.class);
	}

	@Test
	public void backtestsTheVaROfEachDay() {
		TableAdapter data = new ReportRun("MultiDayBacktest", "MDB backtest").inProject("VaR Reports").onMarketDate(2026, 12, 11)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.START_DATE, "Dec 2, 2026")
				.set(ConfigurationFieldType.HOLDING_PERIOD, "1d")
				.set(ConfigurationFieldType.VAR_METHOD, "1")
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.PARAMETRIC_VAR_METHOD, "3")
				.set(ConfigurationFieldType.SUM_GROUPS, "6")
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Perform Statistical Testing", "1")
				.set(ConfigurationFieldType.SIGNIFICANCE_LEVEL, "1")
				.set(ConfigurationFieldType.USER_DEFINED, "Yellow Zone (%)", "95")
				.set(ConfigurationFieldType.USER_DEFINED, "Red Zone (%)", "99.99").run();
		// the business days from 2 Dec whose next day is up to the market date (2 to 10 Dec, seven days): Overall
		// and the four portfolios each day, Overall the sum of the portfolios
		assertEquals(35, data.getRowCount());
		int mtm = data.getColumnIndex("Base MTM");
		// Sum group type 0 marks the Overall rows, one per day, and each is checked against that
		// day's type 6 portfolio rows. The day string is the assertion message, so a failure names
		// the day.
		for (int r : data.findRowIds("[sum_group_type] == 0")) {
			String day = data.getString(data.getColumnIndex("date_string"), r);
			double portfolios = 0;
			for (int p : data.findRowIds("[sum_group_type] == 6 AND [date_string] == '" + day + "'")) {
				portfolios += data.getDouble(mtm, p);
			}
			assertEquals(day, data.getDouble(mtm, r), portfolios, 0.01);
		}
		// This is the Overall row of 7 Dec. If that day produced no row, indexing the result fails
		// before the VaR check.
		int last = data.findRowIds("[sum_group_type] == 0 AND [date_string] == '07 Dec 2026'")[0];
		// 2.3263 (the 99% normal quantile) sqrt(e'Ce) of the base-currency index deltas on 7 Dec's closing data; the
		// scenarios reset to the current date, so the cap's first caplet is fixed at 3 Dec's 4.35 (no USD-SOFR delta)
		assertEquals(30032.8, data.getDouble(data.getColumnIndex("Value at Risk"), last), 0.5);
	}
}
