package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class HedgeRequirementsTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("SensitivityAnalysis");
	}

	/**
	 * Per grid point of the fixed income indexes with a delta (not the credit curve): the summed
	 * delta of the current deals, the bpv of the point's hedge instrument and the hedge amount
	 * delta / bpv.
	 */
	@Test
	public void dividesEachGridPointDeltaByItsHedgeBpv() {
		TableAdapter data = new ReportRun("HedgeRequirements", "HDQ all deals")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2").run();
		// An exact count, so any change to query 1's deals or to the indexes with a delta breaks
		// it.
		assertEquals(8, data.getRowCount());
		assertEquals(4, ReportRun.count(data, "index_name", "USD SOFR"));
		// No row for index_id 4, which keeps the credit curve out as stated above.
		assertEquals(0, ReportRun.count(data, "index_id", 4));
		// Checked row by row, so a single point divided the wrong way fails the test.
		for (int row = 0; row < data.getRowCount(); row++) {
			double delta = data.getDouble(data.getColumnIndex("delta"), row), bpv = data.getDouble(data.getColumnIndex("bpv"), row);
			assertEquals(delta / bpv, data.getDouble(data.getColumnIndex("hedge"), row), 1e-9);
		}
		// USD SOFR 2y: the deltas of the swaps, the bond and the CDS's USD leg; its input rate 3.9 %
		assertEquals(1033.7 - 876.8 + 2.8 + 104.5, ReportRun.sum(data, "delta", "gpt_name", "2Y"), 0.5);
		// The input is in percent: 3.9, not 0.039.
		assertEquals(3.9, ReportRun.sum(data, "input", "gpt_id", 3), 1e-9);
	}
}
