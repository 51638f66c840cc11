package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.api.HedgeApi;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.CustomHedgeInstrument;
import com.fennerix.risk.test.ReportRun;

public class HedgeReportTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("SensitivityAnalysis");
	}

	/**
	 * A 5y USD swap (a clone of the template deal at its break-even rate) hedging the 2y and 5y
	 * points of USD-SOFR: per point the deals' grid point delta and the swap amount that offsets it.
	 */
	@Test
	public void sizesTheHedgeOfEachGridPoint() {
		// Added before the run, because the INDEX_HEDGE field refers to the hedge by its file id.
		CustomHedgeInstrument hedge = HedgeApi.getInstance().addHedgeInstrument(
				new CustomHedgeInstrument(1007, "5y", -1, 5007, "HDG USD 5Y Swap", "0d", 1));
		TableAdapter data = new ReportRun("HedgeReport", "HDG USD swaps")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.INDEX_HEDGE, "", "1", new String[] { "HedgeId", String.valueOf(hedge.getFileId()), "GptId", "3", "GptId", "4" }).run();
		// the four USD-SOFR points with a delta, two of them hedged by the swap
		assertEquals(4, data.getRowCount());
		assertEquals(2, ReportRun.count(data, "hedge_name", "HDG USD 5Y Swap"));
		// The notional summed over all four rows.
		assertEquals(2.0e6, ReportRun.sum(data, "notnl", null, null), 1e-6);
		// the 2y point: the deltas of the swaps, the bond and the CDS's USD leg, offset by the swap's parallel delta
		double gptDelta = ReportRun.sum(data, "gpt_delta", "gpt_label", "2Y"), swapDelta = ReportRun.sum(data, "delta", "gpt_label", "2Y");
		assertEquals(1033.7 - 876.8 + 2.8 + 104.5, gptDelta, 0.5);
		assertTrue(swapDelta > 0);
		// hedge_amount = -gptDelta / swapDelta, so the amount times the swap's delta cancels the
		// point's delta. The check above that swapDelta > 0 keeps the quotient defined and its
		// sign known.
		assertEquals(-gptDelta / swapDelta, ReportRun.sum(data, "hedge_amount", "gpt_label", "2Y"), 1e-9);
		// The same swap hedges both points, so its delta must be identical on the 2Y and 5Y rows.
		assertEquals(swapDelta, ReportRun.sum(data, "delta", "gpt_label", "5Y"), 1e-9);
	}
}
