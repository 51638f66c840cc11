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
	 * next: all but the 3M point of USD SOFR (4.29 to 4.31, under half a percent); GBP SONIA, not
	 * closed on those days, is left out with an error message.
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
		assertEquals(9, data.getRowCount());
		assertEquals(0.27, ReportRun.sum(data, "diff"), 1e-9);
	}
}
