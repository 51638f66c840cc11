package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class KeyRateDurationTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("SensitivityAnalysis");
	}

	/**
	 * Each deal's discounted cash flow with its year fraction and tenor bucket; the durations are
	 * the flows' time-weighted shares of all discounted flows, each row under its portfolio.
	 */
	@Test
	public void weighsEachFlowByItsTimeAndBucketsItByTenor() {
		TableAdapter data = new ReportRun("KeyRateDuration", "KRD all deals")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.CURRENCY, "USD")
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", "Flat", new String[] { "", "Internal Portfolio" })
				.set(ConfigurationFieldType.DATE_SEQ, "", "", ReportRun.YEARLY).run();
		// An exact count; adding a deal or a flow to query 1 also shifts the per-deal sums below.
		assertEquals(10, data.getRowCount());
		// Each row's duration is flow x dcf / total, so the durations summed over all rows must
		// equal sum(flow x dcf) / total.
		double total = ReportRun.sum(data, "discounted_cflow", null, null), weighted = 0;
		for (int row = 0; row < data.getRowCount(); row++) {
			weighted += data.getDouble(data.getColumnIndex("discounted_cflow"), row) * data.getDouble(data.getColumnIndex("dcf"), row);
		}
		assertEquals(weighted / total, ReportRun.sum(data, "duration", null, null), 1e-9);
		// the 5y USD swap: its MTM, due in 1499 days, 3 deals, in the fifth year's tenor, under Rates Trading
		assertEquals(115753.37, ReportRun.sum(data, "discounted_cflow", "deal_num", 1001), 0.5);
		// dcf is days / 365: 1499 / 365 ≈ 4.1068.
		assertEquals(1499 / 365.0, ReportRun.sum(data, "dcf", "deal_num", 1001), 1e-9);
		assertEquals(3, ReportRun.count(data, "tenor_string", "11-Dec-2026+5y"));
		// This counts rows, not deals: four rows are grouped under Rates Trading.
		assertEquals(4, ReportRun.count(data, "sum_group_item", "Rates Trading"));
		// the EUR swap in USD, at the EUR spot
		assertEquals(-181450.31, ReportRun.sum(data, "discounted_cflow", "deal_num", 1006), 0.5);
	}
}
