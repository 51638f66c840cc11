package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class DeltaBucketLimitTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("SensitivityAnalysis");
	}

	/**
	 * Parallel deltas of the current deals on two indexes (a third, misspelt index name is
	 * skipped), grouped by portfolio and put in the yearly bucket of each deal's maturity, with the
	 * limits on every row.
	 */
	@Test
	public void bucketsTheIndexDeltasByMaturity() {
		TableAdapter data = new ReportRun("DeltaBucketLimit", "DBL rates")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.INDEXES, "USD-SOFR,EUR-ESTR,USD-SOFRR")
				.set(ConfigurationFieldType.CURRENCY, "USD")
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", "Flat", new String[] { "", "Internal Portfolio" })
				.set(ConfigurationFieldType.DATE_SEQ, "", "", ReportRun.YEARLY)
				.set(ConfigurationFieldType.USER_DEFINED, "Delta Limit (Total)", "1000")
				.set(ConfigurationFieldType.USER_DEFINED, "Gamma Limit (Total)", "10")
				.set(ConfigurationFieldType.USER_DEFINED, "Delta Limit (Per Bucket)", "500")
				.set(ConfigurationFieldType.USER_DEFINED, "Gamma Limit (Per Bucket)", "5").run();
		// the USD deals (1001, 1002, 1003-1005 on their USD legs, 1007, 1009, 1010) and the EUR ones (1003, 1005, 1006)
		assertEquals(8, ReportRun.count(data, "idx_label", "USD SOFR"));
		assertEquals(3, ReportRun.count(data, "idx_label", "EUR ESTR"));
		// The misspelt USD-SOFRR adds no rows: 8 USD and 3 EUR make all 11.
		assertEquals(11, data.getRowCount());
		// Every row carries the per-bucket delta limit: 500 × 11 = 5,500.
		assertEquals(500.0 * 11, ReportRun.sum(data, "bucket_delta_limit", null, null), 1e-9);
		// Likewise every row carries the total gamma limit: 10 × 11 = 110.
		assertEquals(10.0 * 11, ReportRun.sum(data, "total_gamma_limit", null, null), 1e-9);
		// the 5y swap matures in the fifth year, the matured deposit before the first date
		assertEquals("Rates Trading", cell(data, "sum_group", "deal_num", 1001));
		// This bucket order picks the fifth year's bucket in the sum below.
		assertEquals(48196, (int) ReportRun.sum(data, "bucket_order", "deal_num", 1001));
		// The first bucket is labelled with the first reporting date, 11 Dec 2026.
		assertEquals("< 11-Dec-2026", cell(data, "bucket_label", "deal_num", 1009));
		// The swap's delta, 3461.6, plus the other swap's 336.5 and the CDS leg's 11.3 gives
		// 3809.4 for the bucket.
		assertEquals(3461.6, ReportRun.sum(data, "delta", "deal_num", 1001), 0.5);
		// the fifth year's bucket: the two USD swaps and the USD leg of the CDS
		assertEquals(3461.6 + 336.5 + 11.3, ReportRun.sum(data, "delta", "bucket_order", 48196), 0.5);
	}

	/** The first bucket holds every maturity before the first reporting date, the day before it too. */
	@Test
	public void theDayBeforeTheFirstDateFallsInTheFirstBucket() {
		// the matured USD deposit matures on 3 Mar 2026
		TableAdapter data = new ReportRun("DeltaBucketLimit", "DBL from March")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.INDEXES, "USD-SOFR")
				.set(ConfigurationFieldType.CURRENCY, "USD")
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", "Flat", new String[] { "", "Internal Portfolio" })
				.set(ConfigurationFieldType.DATE_SEQ, "", "", new String[] { "Start", "Mar 4, 2026", "End", "Mar 4, 2028", "Increment", "1y" })
				.set(ConfigurationFieldType.USER_DEFINED, "Delta Limit (Total)", "1000")
				.set(ConfigurationFieldType.USER_DEFINED, "Gamma Limit (Total)", "10")
				.set(ConfigurationFieldType.USER_DEFINED, "Delta Limit (Per Bucket)", "500")
				.set(ConfigurationFieldType.USER_DEFINED, "Gamma Limit (Per Bucket)", "5").run();
		// The 3 Mar maturity, one day before the 4 Mar start, is labelled with the start date
		// rather than put in the first yearly bucket.
		assertEquals("< 04-Mar-2026", cell(data, "bucket_label", "deal_num", 1009));
	}

	/**
	 * Returns the column of the first row whose "where" column equals value, or null when there is
	 * none, so assertEquals fails instead of throwing.
	 */
	private static String cell(TableAdapter data, String column, String where, int value) {
		for (int row = 0; row < data.getRowCount(); row++) {
			if (data.getInt(data.getColumnIndex(where), row) == value) {
				return data.getString(data.getColumnIndex(column), row);
			}
		}
		return null;
	}
}
