/*
 * Runs the MPV price publishing report end to end and checks what it produces. A saved
 * configuration is built from the installed template with three product codes and both save and
 * CSV output, then run through RiskPakExecution. The saved data table is then read back: column 0
 * holds each priced product's name and column 1 its price table. A product the market cannot price
 * gets no row, so three codes give two rows.
 */
package com.fennerix.risk.service.plugin.report.mpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.SavedDataManager;

/** MPV Price Publishing of the seed's products (user_mpv_configuration): a USD SOFR cap and a 5Y swap. */
public class MPVPricePublishingTest {

	@BeforeClass
	public static void attach() throws Exception {
		TestHome.attach();
		LicenseManager.getInstance().setRisk2();
		// Registering only when the report is not already known lets this class run after anything
		// else that has added it; the report is added under the group name "MPV".
		if (ReportManager.getInstance().getReport("MPVPricePublishing") == null) {
			ReportManager.getInstance().addReport("MPV", new MPVPricePublishing());
		}
	}

	@Test
	public void pricesCapsAtAndAroundTheForward() throws Exception {
		// the template the installer placed, which the report wizard makes the configuration from
		assertEquals("MPVPricePublishing", RiskUtilities.getConfigurationTemplate("MPVPricePublishing").getParentName());
		// Every field below is set on this configuration before addConfiguration and
		// saveConfiguration, and only then is it handed to runReport.
		SavedConfiguration saved = ReportCfgManager.getInstance().createConfiguration("MPVPricePublishing", "MPP test", -1);
		Configuration cfg = saved.getConfiguration();
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.CURVE_DATE, "", "", "Universal");
		// the third product's index is not in the market: logged and skipped
		List<ConfigurationFieldValue> products = new ArrayList<ConfigurationFieldValue>();
		for (String code : new String[] { "101", "102", "103" }) {
			// Each product is one field value holding a single item whose value is the product
			// code, which is the form the multi-select picklist takes.
			products.add(new ConfigurationFieldValue(new ArrayList<ConfigurationValueItem>(Arrays.asList(new ConfigurationValueItem("", code))), ""));
		}
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED_PICKLIST_MULTI, "Product(s)",
				"user_mpv_configuration|product_code|product_name", products);
		OutputInfo output = new OutputInfo();
		// SAVE_DATA makes the result readable through SavedDataManager under today's date and the
		// file id; EXCEL_CSV writes the product tables as CSV files beside the returned file base.
		output.getOutputTypes().addAll(Arrays.asList(OutputType.SAVE_DATA, OutputType.EXCEL_CSV));
		output.setFileName("MPP test");
		cfg.setOutput(output);
		ReportCfgManager.getInstance().addConfiguration(saved.getFileId(), saved);
		ReportCfgManager.getInstance().saveConfiguration(saved);

		String fileBase = RiskPakExecution.runReport(saved);
		assertNotNull(fileBase);
		TableAdapter result = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		assertNotNull(result);
		// Two rows, not three: code 103 produced none.
		assertEquals(2, result.getRowCount());
		TableAdapter cap = result.getTable(1, 0);
		assertEquals("USD SOFR Cap 1Y", result.getString(0, 0));
		// Three rows per product; the product's CSV read below has one more line than this.
		assertEquals(3, cap.getRowCount());
		// at the money: the strike is the par rate of the caplets (4.211% Jan-Jul 2027, 3.948% Jul 2027-Jan 2028, DF 0.97703
		// and 0.95778), sum(years DF F) / sum(years DF) = 4.07937%, where put - call = sum(years DF (X - F)) = 0
		assertEquals(4.0793685, cap.getDouble(cap.getColumnIndex("ATM Strike"), 0), 1e-7);
		// At the ATM strike put minus call is zero, so the two premiums must match to 1e-12. The
		// 1.1 call and the 0.9 put are each out of the money, so each must cost less than the ATM
		// premium.
		double call = cap.getDouble(cap.getColumnIndex("Call ATM"), 0);
		assertTrue(call > 0);
		assertEquals(call, cap.getDouble(cap.getColumnIndex("Put ATM"), 0), 1e-12);
		assertTrue(cap.getDouble(cap.getColumnIndex("Call 1.1"), 0) < call);
		assertTrue(cap.getDouble(cap.getColumnIndex("Put 0.9"), 0) < call);
		TableAdapter swaps = result.getTable(1, 1);
		assertEquals("Swap Instruments", result.getString(0, 1));
		assertEquals(3, swaps.getRowCount());

		// The CSV name joins the output file name and the product name with an underscore, in the
		// folder of the returned file base.
		File csv = new File(new File(fileBase).getParentFile(), "MPP test_USD SOFR Cap 1Y.csv");
		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals(4, lines.size());
	}
}
