package com.fennerix.risk.service.plugin.report.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.SavedDataManager;

/**
 * Caplet Volatility Calibration of USD-SOFR.CAPFWD (caplets at strike 4%, 1Y 2Y 3Y) from the flat cap volatilities
 * USD-SOFR.CAPFLAT (25, 23, 21) on the stand-in's USD cap template, each cap the sum of its half-year caplets: the first
 * caplet volatility takes the flat volatility, each later one is solved so that its forward cap is worth the difference
 * of the adjacent flat caps.
 */
public class CapVolCalibrationTest {

	@BeforeClass
	public static void attach() throws Exception {
		TestHome.attach();
		LicenseManager.getInstance().setRisk2();
		// Register only when absent: the report manager is shared by every test class in the run,
		// so a class run after another that registered it adds nothing again.
		if (ReportManager.getInstance().getReport("CapVolCalibration") == null) {
			ReportManager.getInstance().addReport("Calibration", new CapVolCalibration());
		}
	}

	@Test
	public void solvesEachCapletAgainstTheIncrementalFlatCapValue() throws Exception {
		// Fails early if the installed template is missing, since the configuration below is made
		// from it.
		assertEquals("CapVolCalibration", RiskUtilities.getConfigurationTemplate("CapVolCalibration").getParentName());
		SavedConfiguration saved = ReportCfgManager.getInstance().createConfiguration("CapVolCalibration", "CVC test", -1);
		Configuration cfg = saved.getConfiguration();
		// The key/value pairs become one criteria row in the order given.
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.VOLATILITY_CALIBRATION_INFO, "", "", Arrays.asList(VolatilityCalibrationTest.value("",
				"Query", "3", "Template", "1010", "Vol Flat", "105", "Model Flat", "32", "Vol Fwd", "106", "Model Fwd", "33")));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.CURVE_DATE, "", "", "Universal");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.VOLATILITY_DATA_SAVE_OPTIONS, "", "", "0");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.MAX_ITER, "", "", "100");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED, "Min Threshold", "", "1");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED, "Max Threshold", "", "100");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED, "Epsilon", "", "0.0001");
		OutputInfo output = new OutputInfo();
		output.getOutputTypes().addAll(Arrays.asList(OutputType.SAVE_DATA, OutputType.EXCEL_CSV));
		output.setFileName("CVC test");
		cfg.setOutput(output);
		// Added and saved before the run; the result is then fetched by this file id under today's
		// date.
		ReportCfgManager.getInstance().addConfiguration(saved.getFileId(), saved);
		ReportCfgManager.getInstance().saveConfiguration(saved);

		String fileBase = RiskPakExecution.runReport(saved);
		System.out.println(fileBase);
		TableAdapter result = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		assertNotNull(result);
		System.out.println(result.getTable());
		int vol = result.getColumnIndex("vol"), flat = result.getColumnIndex("flat_PV"), fwd = result.getColumnIndex("fwd_PV");
		int solved = result.getColumnIndex("solved");
		// One row per flat cap maturity: 1Y, 2Y and 3Y.
		assertEquals(3, result.getRowCount());
		// 1Y: the flat volatility itself (0.25, shown in percent); by hand the 1Y cap is its fixed first caplet
		// (1e6 x 0.4986 x DF 0.9791 x (4.233% - 4%) = 1139.2) and the second at 25% (1275.0)
		assertEquals(25.0, result.getDouble(vol, 0), 1e-9);
		// The sum of the two caplet values above, within a cent.
		assertEquals(2414.14, result.getDouble(flat, 0), 0.01);
		// every maturity solved; the caplet volatilities reprice each flat cap from today
		for (int r = 0; r < 3; r++) {
			assertEquals(1, result.getInt(solved, r));
			// Within a cent, the solved caplet volatilities reprice every flat cap.
			assertEquals(result.getDouble(flat, r), result.getDouble(fwd, r), 0.01);
		}
		// by hand (bootstrapped by the rule): the caplet expiring in 1.5Y reads halfway between the 1Y and 2Y volatilities,
		// those expiring in 2Y and 2.5Y between the 2Y and 3Y ones
		assertEquals(14.64, result.getDouble(vol, 1), 0.01);
		assertEquals(31.22, result.getDouble(vol, 2), 0.01);
	}
}
