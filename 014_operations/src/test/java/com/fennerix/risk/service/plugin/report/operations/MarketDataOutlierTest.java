package com.fennerix.risk.service.plugin.report.operations;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class MarketDataOutlierTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("Operations");
	}

	/**
	 * The curve points of two curves that moved by half a percent or more from one close to the
	 * next: all but the 3M point of USD SOFR (4.29 to 4.31, under half a percent); GBP SONIA, each
	 * point 0.998 to 1.001 times its universal input (0.3%), none.
	 */
	@Test
	public void listsThePointsThatMovedPastTheThreshold() {
		TableAdapter data = new ReportRun("MarketDataOutlier", "MDO rates")
				.set(ConfigurationFieldType.INDEXES, "USD-SOFR,EUR-ESTR,GBP-SONIA")
				.set(ConfigurationFieldType.CURVE_DATE, "Day 1", new String[] { "", "Dec 10, 2026", "", "1" })
				.set(ConfigurationFieldType.CURVE_DATE, "Day 2", new String[] { "", "Dec 11, 2026", "", "1" })
				.set(ConfigurationFieldType.COMPARISON_TYPE, ">=   (Greater Than or Equal To)")
				.set(ConfigurationFieldType.CONF_LEVEL, "0.5")
				.set(ConfigurationFieldType.USER_DEFINED, "Decimal Places", "4").run();
		// Nine points pass, and their moves add up to 0.27.
		assertEquals(9, data.getRowCount());
		assertEquals(0.27, ReportRun.sum(data, "diff"), 1e-9);
	}

	/**
	 * A volatility's rows (the mean over each row's cells) from the universal data to the close of 11 Dec 2026: EUR
	 * ESTR.VOL 3M 0.088 to 0.087 (-1.14%), 1Y 0.093 to 0.092 (-1.08%); 2Y 0.0975 to 0.0965 (-1.03%) is under the threshold.
	 */
	@Test
	public void comparesTheVolatilityRowsOfTwoDatasets() {
		TableAdapter data = new ReportRun("MarketDataOutlier", "MDO vols")
				.set(ConfigurationFieldType.VOLATILITIES, "EUR-ESTR.VOL")
				.set(ConfigurationFieldType.CURVE_DATE, "Day 1", "Universal")
				.set(ConfigurationFieldType.CURVE_DATE, "Day 2", new String[] { "", "Dec 11, 2026", "", "1" })
				.set(ConfigurationFieldType.COMPARISON_TYPE, ">=   (Greater Than or Equal To)")
				.set(ConfigurationFieldType.CONF_LEVEL, "1.05")
				.set(ConfigurationFieldType.USER_DEFINED, "Decimal Places", "4").run();
		assertEquals(2, data.getRowCount());
		// 3M and 1Y each fall 0.001: -0.001 + -0.001 = -0.002.
		assertEquals(-0.002, ReportRun.sum(data, "diff"), 1e-9);
	}
}
