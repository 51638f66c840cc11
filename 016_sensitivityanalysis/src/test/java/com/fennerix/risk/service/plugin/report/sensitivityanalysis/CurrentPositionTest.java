package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class CurrentPositionTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("SensitivityAnalysis");
	}

	/**
	 * The validated deals of two portfolios, one row per leg with a current notional: the item is
	 * the cusip, else the reference; a deposit's cost is its principal paid before the date; the
	 * base MTM of the EUR swap is its MTM at the EUR spot; each portfolio's cash balance sums its
	 * flows before the date.
	 */
	@Test
	public void listsTheLegsOfTwoPortfoliosWithCostAndMtm() {
		TableAdapter data = new ReportRun("CurrentPosition", "POS rates and bonds")
				.set(ConfigurationFieldType.PORTFOLIOS, "Rates Trading,Bond Book")
				.set(ConfigurationFieldType.START_DATE, "Jun 30, 2027")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2").run();
		assertEquals(4, data.getRowCount());
		assertEquals(2, ReportRun.count(data, "pfolio", "Rates Trading"));
		assertEquals(2, ReportRun.count(data, "pfolio", "Bond Book"));
		assertEquals(5000000.0, ReportRun.sum(data, "CurNotnl", "item", "912828ZZ1"), 1e-6);
		assertEquals(1.0e7, ReportRun.sum(data, "CurNotnl", "item", "IRS USD 5Y PAY 3.50"), 1e-6);
		assertEquals(2.0e7, ReportRun.sum(data, "cost", "item", "DEPO GBP 6M 4.60"), 1e-6);
		// With no filter the whole column is summed, so 2.0e7 in all means the deposit is the only
		// row with a cost.
		assertEquals(2.0e7, ReportRun.sum(data, "cost", null, null), 1e-6);
		double mtm = ReportRun.sum(data, "MTM", "ccy", "EUR");
		// EUR spot is 1.09, so -166468.17 × 1.09 ≈ -181450.31 in base.
		assertEquals(mtm * 1.09, ReportRun.sum(data, "BaseMTM", "ccy", "EUR"), 1e-6);
		assertEquals(-166468.17, mtm, 0.5);
		// cash before the date: the GBP deposit's flow (May 2027) in Bond Book, on each of its rows; none in Rates Trading
		double bondBookCash = ReportRun.sum(data, "cash_balance", "pfolio", "Bond Book");
		assertTrue(bondBookCash > 0);
		// The balance repeats on both Bond Book rows, so one row holds half the portfolio sum.
		assertEquals(bondBookCash / 2, ReportRun.sum(data, "cash_balance", "item", "912828ZZ1"), 1e-9);
		assertEquals(0.0, ReportRun.sum(data, "cash_balance", "pfolio", "Rates Trading"), 1e-9);
	}

}
