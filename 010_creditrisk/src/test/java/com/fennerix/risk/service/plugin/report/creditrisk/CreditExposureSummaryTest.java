/*
 * Runs the CreditExposureSummary report over a saved PFEwithRollUp configuration and checks Gamma
 * Fund's summary row. Both report classes are registered before any test runs, because the summary
 * report runs the saved PFE configuration it is pointed at.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumYesNo;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.test.ReportRun;

public class CreditExposureSummaryTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("CreditRisk", PFEwithRollUp.class);
		ReportRun.register("CreditRisk", CreditExposureSummary.class);
	}

	@Test
	public void summarisesThePeakExposureOfEachCounterparty() {
		// The PFE configuration is saved first so that its file id can be passed as
		// SAVED_REPORT_CONFIG; NO keeps the netting pool rows out of it.
		int pfe = PFEwithRollUpTest.configuration("PFE for summary", EnumYesNo.NO).save().getFileId();
		TableAdapter data = new ReportRun("CreditExposureSummary", "Credit exposure summary").in(DirectoryPath.USER)
				.set(ConfigurationFieldType.SAVED_REPORT_CONFIG, Integer.toString(pfe))
				.set(ConfigurationFieldType.CREDIT_RATING_SOURCES, "1")
				.set(ConfigurationFieldType.CREDIT_RATING_SOURCES, "2")
				.set(ConfigurationFieldType.MONITOR_CREDIT_LIMIT, "1").run();
		// the saved PFE configuration is run; per counterparty its current exposure (netted base MTM), peak PFE
		// over the dates, S&P and Moody's ratings and unsecured limit
		assertEquals(3, data.getRowCount());
		int gamma = data.findRowIds("[sum_group] == 'GAMMA FUND'")[0];
		assertEquals("BB", data.getString(data.getColumnIndex("rating1"), gamma));
		assertEquals("Ba2", data.getString(data.getColumnIndex("rating2"), gamma));
		// This is the same netted base MTM that PFEwithRollUpTest expects for Gamma Fund on the 0d
		// date.
		assertEquals(82128.07, data.getDouble(data.getColumnIndex("cur_exposure"), gamma), 0.01);
		assertEquals(10000000, data.getDouble(data.getColumnIndex("collat_limit"), gamma), 0.0);
		// The check is strict: the peak over the dates must lie above today's exposure.
		assertTrue(data.getDouble(data.getColumnIndex("peak_pfe"), gamma) > 82128.07);
	}
}
