/*
 * Runs the CreditMarketLimit report in its Expirations mode over market and credit limits from 1
 * Sep 2026, and checks the rows it returns for two end dates. Both tests build the run through
 * expirations, so they differ only in the report name and END_DATE. The Operations reports are
 * registered once before either test runs.
 */
package com.fennerix.risk.service.plugin.report.operations;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class CreditMarketLimitTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("Operations");
	}

	/** Limits ending from September to December 2026, in date order with their criteria party. */
	@Test
	public void listsLimitExpirationsInDateOrder() {
		TableAdapter data = expirations("CML expirations", "Dec 31, 2026");
		assertEquals(3, data.getRowCount());
		// Limit 3 is row 0 in both runs and is the only limit left when the end date is 30 Dec, so
		// it ends before the two limits on 31 Dec.
		assertEquals(3, data.getInt(data.getColumnIndex("limit_id"), 0));
		assertEquals(10000000, data.getDouble(data.getColumnIndex("limit"), 0), 0.001);
	}

	/** An end date of 30 Dec 2026 leaves out the two limits ending on 31 Dec. */
	@Test
	public void leavesOutLimitsExpiringTheDayAfterTheEndDate() {
		TableAdapter data = expirations("CML expirations to 30 Dec", "Dec 30, 2026");
		assertEquals(1, data.getRowCount());
		assertEquals(3, data.getInt(data.getColumnIndex("limit_id"), 0));
	}

	private static TableAdapter expirations(String name, String endDate) {
		return new ReportRun("CreditMarketLimit", name)
				.set(ConfigurationFieldType.RISK_LIMIT_REPORT_TYPE, "Expirations")
				.set(ConfigurationFieldType.RISK_TYPE, "Market & Credit")
				.set(ConfigurationFieldType.START_DATE, "Sep 1, 2026")
				.set(ConfigurationFieldType.END_DATE, endDate).run();
	}
}
