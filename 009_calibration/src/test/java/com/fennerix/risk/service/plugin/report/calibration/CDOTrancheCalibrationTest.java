package com.fennerix.risk.service.plugin.report.calibration;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.util.RiskConstants;

/**
 * CDO Tranche Calibration of the stand-in's CDX.NA.IG tranche template (deal 1011) to the Markit tranche quotes of
 * 12 Dec 2026 (OL_markit_cds_data: 0-3, 3-7, 7-15 at 5Y and 7Y, 100 bp running): each tranche's base correlation
 * (CDX.NA.IG.BASECORR) is solved so that the deal's value under the stand-in's tranche rule meets the quoted upfront.
 */
public class CDOTrancheCalibrationTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("Calibration", CDOTrancheCalibration.class);
	}

	@Test
	public void solvesEachTranchesBaseCorrelationToTheQuotedUpfront() {
		// Newton-Raphson and Gauss-Seidel iteration limits, a 0.0001 bump for the numerical
		// derivative, and a 0.01 tolerance on the upfront error.
		TableAdapter data = new ReportRun("CDOTrancheCalibration", "CDO test").csvRows().set(ConfigurationFieldType.QUERY, "4")
				.set(ConfigurationFieldType.USER_DEFINED, "Delta Shift", "0.0001")
				.set(ConfigurationFieldType.USER_DEFINED, "Error Tolerance", "0.01")
				.set(ConfigurationFieldType.USER_DEFINED, "Maximum Iterations (NR)", "50")
				.set(ConfigurationFieldType.USER_DEFINED, "Maximum Iterations (GS)", "100").run();
		// Six rows, three tranches at each of two terms, with the 5Y rows first as in expected.
		assertEquals(6, data.getRowCount());
		// by hand (the rule, solved for each tranche in turn): 5Y 25.0016, 34.9964, 45.0072; 7Y 21.9969, 32.0027, 41.9990;
		// the equity tranches on the notional less the defaulted name's loss, 0.65 x 0.8% of the pool over 3%
		double[] expected = { 25.0016, 34.9964, 45.0072, 21.9969, 32.0027, 41.9990 };
		// Read after the run, so it holds what the calibration wrote back.
		Table corr = ((Volatility) RiskConstants.getMarketObject().getVarianceData("CDX.NA.IG.BASECORR")).getInputTable();
		for (int row = 0; row < 6; row++) {
			assertEquals(expected[row], data.getDouble(data.getColumnIndex("calibration"), row), 0.001);
			assertEquals(0.0, data.getDouble(data.getColumnIndex("error"), row), 1e-6);
			// written back to the surface: a row per tranche, a column per term
			assertEquals(expected[row] / 100, corr.getDouble(row / 3, row % 3), 0.00001);
		}
		assertEquals(826666.67, data.getDouble(data.getColumnIndex("notnl"), 0), 0.01);
	}
}
