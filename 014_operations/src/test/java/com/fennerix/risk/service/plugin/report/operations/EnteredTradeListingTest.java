/*
 * Runs EnteredTradeListing for deals entered during 2026 in the Rates Trading and FX Options
 * portfolios, and checks the row count and the position total after registering the Operations
 * reports once.
 */
package com.fennerix.risk.service.plugin.report.operations;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class EnteredTradeListingTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("Operations");
	}

	/** Deals entered in 2026 in two portfolios; the template deal and other portfolios stay out. */
	@Test
	public void listsTheTradesEnteredInTheRange() {
		TableAdapter data = new ReportRun("EnteredTradeListing", "ETL 2026")
				.set(ConfigurationFieldType.PORTFOLIOS, "Rates Trading,FX Options")
				.set(ConfigurationFieldType.START_DATE, "Jan 1, 2026")
				.set(ConfigurationFieldType.END_DATE, "Dec 31, 2026").run();
		assertEquals(4, data.getRowCount());
		// The position column of the four rows adds up to 28,000,000, so an extra or missing deal
		// would change the total.
		assertEquals(28000000, ReportRun.sum(data, "position"), 0.001);
	}
}
