package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataTreeNode;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.SavedDataManager;

public class VegaBucketLimitTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("SensitivityAnalysis");
	}

	/**
	 * Parallel vegas of the current deals on two selected volatilities, put in the yearly bucket of
	 * each deal's maturity under its portfolio, with the limits on every row.
	 */
	@Test
	public void bucketsTheVolatilityVegasByMaturity() {
		// vols sets everything but the grouping. This test adds the portfolio grouping; the tree
		// test leaves it out.
		TableAdapter data = vols("VBL EUR and USD vols")
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", "Flat", new String[] { "", "Internal Portfolio" }).run();
		// every deal with a volatility but the CDS (ALPHA_CORP-CDS.VOL is not selected)
		assertEquals(8, data.getRowCount());
		assertEquals(3, ReportRun.count(data, "vol_label", "EUR-ESTR.VOL"));
		// The total vega limit of 1000 is repeated on each of the 8 rows, so it sums to 8000.
		assertEquals(1000.0 * 8, ReportRun.sum(data, "total_vega_limit", null, null), 1e-9);
		// the EUR option and the USD cap mature within the first year; the option's vega of 2180.7 EUR is
		// 2180.7 x 1.09 USD (Fx result: 1 / 1.09 EUR per USD, divided out); the cap's is its second caplet's (the first
		// fixed on 3 Dec)
		assertEquals(2180.7 * 1.09 + 51.6, ReportRun.sum(data, "vega", "bucket_label", "11-Dec-2026-11-Dec-2026+1y"), 0.5);
		// The first-year total above splits by portfolio: the option alone under FX Options and
		// the cap alone under Rates Trading.
		assertEquals(2180.7 * 1.09, ReportRun.sum(data, "vega", "sum_group", "FX Options"), 0.5);
		assertEquals(51.6, ReportRun.sum(data, "vega", "sum_group", "Rates Trading"), 0.5);
	}

	/** Without a summary group the deals are grouped by their bucket, in the Dashboard's tree as well. */
	@Test
	public void buildsTheTreeWithoutASummaryGroup() throws Exception {
		// Saved and then run, so the tree is read from the data stored under the current date, as
		// in the Dashboard.
		SavedConfiguration saved = vols("VBL no group").save();
		RiskPakExecution.runReport(saved);
		TableAdapter data = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		DataTreeNode root = new VegaBucketLimitOutput().getResultsAsDataTree("VBL", data, saved.getConfiguration());
		// a node per volatility
		assertEquals(2, root.getChildNodes().size());
	}

	/** The two volatilities in USD, yearly buckets and the limits. */
	private static ReportRun vols(String name) {
		return new ReportRun("VegaBucketLimit", name)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.VOLATILITIES, "EUR-ESTR.VOL,USD-SOFR.CAPVOL")
				.set(ConfigurationFieldType.CURRENCY, "USD")
				.set(ConfigurationFieldType.DATE_SEQ, "", "", ReportRun.YEARLY)
				.set(ConfigurationFieldType.USER_DEFINED, "Vega Limit (Total)", "1000")
				.set(ConfigurationFieldType.USER_DEFINED, "Vega Gamma Limit (Total)", "10")
				.set(ConfigurationFieldType.USER_DEFINED, "Vega Limit (Per Bucket)", "500")
				.set(ConfigurationFieldType.USER_DEFINED, "Vega Gamma Limit (Per Bucket)", "5");
	}
}
