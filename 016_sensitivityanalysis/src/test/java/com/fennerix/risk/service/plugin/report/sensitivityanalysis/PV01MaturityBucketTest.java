/*
 * Runs the PV01 maturity bucket report on the test deals and checks three things. The overall rows
 * must match the per-portfolio rows, and the bond's PV01 must split between its two yearly
 * buckets. A configuration with no dates must give no buckets. The Dashboard tree built from saved
 * data must still work after a portfolio is renamed to hold an apostrophe. The report plug-in is
 * registered once before the class, and each test relies on that.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataTreeNode;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.SavedDataManager;
import com.fennerix.risk.util.misc.ReportingDates;

public class PV01MaturityBucketTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("SensitivityAnalysis");
	}

	/**
	 * Each deal's PV01 (parallel delta, by cash flow date) split between the two bucket dates
	 * around its maturity in proportion to the distance, overall and per portfolio.
	 */
	@Test
	public void splitsEachDealsPv01BetweenTheBucketsAroundIt() {
		TableAdapter data = new ReportRun("PV01MaturityBucket", "PMB all deals")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.DELTA_SOURCE, "0")
				.set(ConfigurationFieldType.TIME_BUCKET, "0")
				.set(ConfigurationFieldType.CURVE_SHIFT, "0")
				.set(ConfigurationFieldType.CURRENCY, "USD")
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", "Flat", new String[] { "", "Internal Portfolio" })
				.set(ConfigurationFieldType.DATE_SEQ, "", "", ReportRun.YEARLY).run();
		// Rows with the overall group label add to overall and all other rows add to byPortfolio,
		// so equal sums mean the portfolio rows split the overall PV01 exactly.
		double overall = 0, byPortfolio = 0, bondBook3y = 0, bondBook4y = 0;
		for (int row = 0; row < data.getRowCount(); row++) {
			double pv01 = data.getDouble(data.getColumnIndex("pv01"), row);
			boolean all = data.getString(data.getColumnIndex("summary_group_name"), row).equals("*** Overall ***");
			overall += all ? pv01 : 0;
			byPortfolio += all ? 0 : pv01;
			if (!all && data.getString(data.getColumnIndex("summary_item_name"), row).equals("Bond Book")
					&& data.getString(data.getColumnIndex("index_name"), row).equals("USD-SOFR")) {
				// Only the Bond Book's USD-SOFR rows in the two bucket ids around the bond's
				// maturity feed these sums, and the split check below uses their ratio.
				bondBook3y += data.getInt(data.getColumnIndex("bucket_id"), row) == 47464 ? pv01 : 0;
				bondBook4y += data.getInt(data.getColumnIndex("bucket_id"), row) == 47829 ? pv01 : 0;
			}
		}
		assertEquals(overall, byPortfolio, 1e-6);
		// the bond (1002, 15 Jun 2030) lies 181 of the 365 days before the 4y date
		assertEquals(181 / 365.0, bondBook3y / (bondBook3y + bondBook4y), 1e-9);
		// Together the two buckets must hold the bond's whole PV01, about -1761.4, within half a
		// unit.
		assertEquals(-1761.4, bondBook3y + bondBook4y, 0.5);
		assertEquals(14, ReportRun.count(data, "summary_group_name", "*** Overall ***"));
	}

	/** A configuration with no date sequence values has no buckets and an empty bucket table. */
	@Test
	public void noReportingDatesGiveNoBuckets() {
		// A Configuration built with no fields gives ReportingDates nothing to bucket, so both the
		// bucket list and the bucket table are empty.
		ReportingDates none = new ReportingDates(new Configuration());
		assertTrue(none.getDateBuckets().isEmpty());
		assertEquals(0, none.getBucketsTable().getRowCount());
	}

	/**
	 * The Dashboard tree of a portfolio whose name holds an apostrophe (the bond book's rows renamed
	 * in the saved data): its item shows its five buckets and the bond's USD-SOFR PV01.
	 */
	@Test
	public void treeShowsAPortfolioWhoseNameHoldsAnApostrophe() throws Exception {
		SavedConfiguration saved = new ReportRun("PV01MaturityBucket", "PMB tree")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.DELTA_SOURCE, "0")
				.set(ConfigurationFieldType.TIME_BUCKET, "0")
				.set(ConfigurationFieldType.CURVE_SHIFT, "0")
				.set(ConfigurationFieldType.CURRENCY, "USD")
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", "Flat", new String[] { "", "Internal Portfolio" })
				.set(ConfigurationFieldType.DATE_SEQ, "", "", ReportRun.YEARLY).save();
		// Running the saved configuration stores its results under today's date and the file id,
		// and the next line reads them back by those two keys.
		RiskPakExecution.runReport(saved);
		TableAdapter data = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		int item = data.getColumnIndex("summary_item_name");
		// Renaming every Bond Book row in the saved table puts an apostrophe into the node ids
		// that the tree builder has to handle.
		for (int row = 0; row < data.getRowCount(); row++) {
			if (data.getString(item, row).equals("Bond Book")) {
				data.setString(item, row, "Smith's Book");
			}
		}
		DataTreeNode root = new PV01MaturityBucketOutput().getResultsAsDataTree("PMB", data, saved.getConfiguration());
		// The search keeps the last node, across all groups, named after the renamed book. If none
		// is found, book stays null and the size check below throws.
		DataTreeNode book = null;
		for (DataTreeNode group : root.getChildNodes()) {
			for (DataTreeNode node : group.getChildNodes()) {
				book = node.getNodeId().equals("Smith's Book") ? node : book;
			}
		}
		assertEquals(5, book.getChildNodes().size());
		// The column index is taken from the first bucket, and all five buckets are read at that
		// same position.
		int usd = book.getChildNodes().get(0).getColumnNames().indexOf("USD-SOFR");
		double pv01 = 0;
		for (DataTreeNode bucket : book.getChildNodes()) {
			pv01 += RiskConstants.parseDouble(bucket.getDataRow().get(usd).getValue());
		}
		// The tree's bucket values must add up to the same bond PV01 as the direct report run.
		assertEquals(-1761.4, pv01, 0.5);
	}
}
