package com.fennerix.risk.service.plugin.report.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.util.SavedDataManager;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

/**
 * Volatility Calibration of the Hull White volatility USD-SOFR.HW (cells a at 1Y, sigma at 5Y) to the Black-Scholes
 * values of the stand-in's USD cap template expiring in 1Y and 5Y (USD-SOFR.CAPVOL: 25 at 1Y, 22 at 5Y), each cap
 * the sum of its half-year caplets.
 */
public class VolatilityCalibrationTest {

	@BeforeClass
	public static void attach() throws Exception {
		TestHome.attach();
		LicenseManager.getInstance().setRisk2();
		if (ReportManager.getInstance().getReport("VolatilityCalibration") == null) {
			ReportManager.getInstance().addReport("Calibration", new VolatilityCalibration());
		}
	}

	/**
	 * Arguments alternate key, value. An odd count reaches past the end of the array on the last
	 * key. A repeated key becomes a separate item in order, as with the two Details below.
	 */
	static ConfigurationFieldValue value(String name, String... keysAndValues) {
		List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			items.add(new ConfigurationValueItem(keysAndValues[i], keysAndValues[i + 1]));
		}
		return new ConfigurationFieldValue(items, name);
	}

	/** A configuration made from the installed template: its curve date and calibration criteria, the others fixed. */
	static SavedConfiguration configuration(String name, ConfigurationFieldValue curveDate, ConfigurationFieldValue... criteria) {
		SavedConfiguration saved = ReportCfgManager.getInstance().createConfiguration("VolatilityCalibration", name, -1);
		Configuration cfg = saved.getConfiguration();
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.CURVE_DATE, "", "", Arrays.asList(curveDate));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.CALIBRATION_OBJECTIVE, "", "", "Absolute Difference");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.CALIBRATION_CRITERIA, "", "", Arrays.asList(criteria));
		String[][] user = { { "Epsilon (Total Error)", "0.01" }, { "Epsilon (Algorithm Convergence)", "0.0001" }, { "Perturbation", "0.1" },
				{ "Reset Perturbation", "0.05" }, { "Reset Iterations", "200" }, { "Stop Reset Iterations", "3" } };
		for (String[] u : user) {
			CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED, u[0], "", u[1]);
		}
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.MAX_ITER, "", "", "2000");
		// A fixed seed makes repeated runs land on the same parameters within the asserted
		// tolerances.
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.RANDOM_NUM_SEED, "", "", "7");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.VOLATILITY_DATA_SAVE_OPTIONS, "", "", "0");

		OutputInfo output = new OutputInfo();
		output.getOutputTypes().addAll(Arrays.asList(OutputType.SAVE_DATA, OutputType.EXCEL_CSV));
		output.setFileName(name);
		cfg.setOutput(output);
		ReportCfgManager.getInstance().addConfiguration(saved.getFileId(), saved);
		ReportCfgManager.getInstance().saveConfiguration(saved);
		return saved;
	}

	/**
	 * Shared criteria: Alpha and Sigma both bounded to 0.01..1 and started at 0.15. Their order
	 * makes Alpha param1 and Sigma param2 in the result.
	 */
	static final ConfigurationFieldValue[] MODEL = {
			value("Pricing Model Info", "Pricing Model", "31"),
			value("Initial Guess Option", "Initial Guess", "0"),
			value("Pricing Model Details", "Param (Name)", "Alpha", "Param (Label)", "a", "Param (Min)", "0.01", "Param (Max)", "1", "Param (Init)", "0.15"),
			value("Pricing Model Details", "Param (Name)", "Sigma", "Param (Label)", "sigma", "Param (Min)", "0.01", "Param (Max)", "1", "Param (Init)", "0.15") };

	@Test
	public void calibratesModelVolatilityToTheCapValues() throws Exception {
		// the template the installer placed, which the report wizard makes the configuration from
		assertEquals("VolatilityCalibration", RiskUtilities.getConfigurationTemplate("VolatilityCalibration").getParentName());
		SavedConfiguration saved = configuration("VLC test", value("", "", "Universal"),
				value("", "Toolset", "15", "Template", "1010", "StrikeMethod", "0", "Details", "1y", "Details", "5y"),
				value("", "Toolset", "15", "Details", "2y"), // no template: skipped
				MODEL[0], MODEL[1], MODEL[2], MODEL[3]);

		String fileBase = RiskPakExecution.runReport(saved);
		System.out.println(fileBase);
		// The EXCEL_CSV output writes fileBase plus ".csv". Reading it throws if that file was not
		// written.
		System.out.println(Files.readAllLines(new File(fileBase + ".csv").toPath()));
		TableAdapter result = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		assertNotNull(result);
		// The first nested table holds the overall calibrated parameters.
		TableAdapter overall = result.getTable(0, 0);
		System.out.println(result.getTable());
		// Alpha must move from its 0.15 start to 0.25, within 0.005.
		assertEquals(0.25, overall.getDouble(overall.getColumnIndex("param1"), 0), 0.005);
		// by hand: the 5Y cap's caplets, at 22.0 (CAPVOL at its maturity) for the flat value, at 25 (a, 1Y) to sigma
		// (5Y), linear in their expiries, for the model's: equal at sigma 18.45
		assertEquals(0.1845, overall.getDouble(overall.getColumnIndex("param2"), 0), 0.005);
	}

	/** On a closing dataset with no calibration to run, the market is left on its own date. */
	@Test
	public void leavesTheMarketDateWhenNothingIsCalibrated() throws Exception {
		// Read before the run. The curve date asks for another date, and the only criterion has no
		// template, so the run must leave the market on this one.
		Date today = RiskConstants.getMarketObject().getCurrentDate();
		SavedConfiguration saved = configuration("VLC nothing to calibrate", value("", "", "Dec 10, 2026", "", "1"),
				value("", "Toolset", "15", "Details", "2y"), MODEL[0], MODEL[1], MODEL[2], MODEL[3]);
		RiskPakExecution.runReport(saved);
		assertEquals(today, RiskConstants.getMarketObject().getCurrentDate());
	}
}
