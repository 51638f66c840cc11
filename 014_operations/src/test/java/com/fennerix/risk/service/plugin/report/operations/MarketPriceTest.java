package com.fennerix.risk.service.plugin.report.operations;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class MarketPriceTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("Operations");
	}

	/**
	 * Bid, mid and offer (mid less and plus half the spread) of each grid point of two curves on
	 * each day of the range (mids 32.29 and 32.58) and in the universal data (32.45).
	 */
	@Test
	public void listsThePricesOfEachCurveByDate() {
		TableAdapter data = new ReportRun("MarketPrice", "MKT rates")
				.set(ConfigurationFieldType.INDEXES, "USD-SOFR,EUR-ESTR")
				.set(ConfigurationFieldType.GRIDPOINT_TYPES, "UserInput")
				.set(ConfigurationFieldType.DATE_SEQ, "", new String[] { "Start", "Dec 10, 2026", "End", "Dec 11, 2026", "Increment", "1d" }).run();
		// Ten grid points on 10 Dec, on 11 Dec and in the universal data make 30 rows.
		assertEquals(30, data.getRowCount());
		// Mids: 32.29 + 32.58 + 32.45 = 97.32.
		assertEquals(97.32, ReportRun.sum(data, "Mid"), 1e-9);
		// Bid is mid less half the spread: 97.32 - 97.02 = 0.30, which is 0.10 for each set of ten
		// points.
		assertEquals(97.02, ReportRun.sum(data, "Bid"), 1e-9);
	}
}
