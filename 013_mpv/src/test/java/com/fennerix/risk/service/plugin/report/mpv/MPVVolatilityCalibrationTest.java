/*
 * Tests the MPV volatility calibration report by building its own input. Each premium is priced
 * from the cap template at a known volatility and written to a CSV with the month's ATM
 * underlying, and the report must imply that volatility back. Each pricing call retrieves the
 * template and changes its first leg: start date, strike, put/call and spread. Then it overrides
 * the pricer's volatility and reads the PV. Three runs follow: display-only with the output file
 * checked, a universal save read back from the product surface, and a closing-dataset run after
 * which the cap surface is checked.
 */
package com.fennerix.risk.service.plugin.report.mpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.fennerix.risk.test.ReportRun.value;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumTranStatus;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.valuation.EnumPricingField;
import com.fennerix.openrisk.valuation.LegPricer;
import com.fennerix.openrisk.valuation.VariablePricingField;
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

/**
 * MPV Volatility Calibration from a single premium file: the USD SOFR cap's ICE premiums for two contract months, priced
 * at 30% and 25% volatility, give back those implied volatilities in the output file's "Endur IV" column.
 */
public class MPVVolatilityCalibrationTest {

	@BeforeClass
	public static void attach() throws Exception {
		TestHome.attach();
		LicenseManager.getInstance().setRisk2();
		if (ReportManager.getInstance().getReport("MPVVolatilityCalibration") == null) {
			ReportManager.getInstance().addReport("MPV", new MPVVolatilityCalibration());
		}
	}

	/** The premium per unit notional of the cap template for a contract month at a strike (x ATM), at 30%. */
	private static double premium(String month, double k, String[] underlying, double vol) {
		// Strike multiples below 1 are priced as puts and all others as calls. So 0.9 is a put and
		// 1.0 and 1.1 are calls, each on its out-of-the-money side or at the money.
		return premium(month, k, k < 1 ? "Put" : "Call", underlying, vol);
	}

	/**
	 * The ATM rate is the pricer's swap rate read after the start date is set and before the
	 * strike moves. So it is this month's forward, and the strike becomes atm * k, e.g. 1.1 times
	 * it. The PV read after the volatility override is divided by 1,000,000.
	 */
	private static double premium(String month, double k, String putCall, String[] underlying, double vol) {
		Transaction t = RiskConstants.getTrading().retrieveTransactionByReference("CAP_TEMPLATE_USD", EnumTranStatus.Template);
		Leg leg = t.getLeg(0);
		leg.setValue(EnumLegFieldId.StartDate, month);
		LegPricer pricer = RiskConstants.getValuation().getPricer(t).getInstrumentPricer().getLegPricer(0);
		double atm = pricer.findPricingField(EnumPricingField.SwapRate).getValueAsDouble();
		// The one-element array serves as an out parameter: the caller writes this rate into the
		// file's Underlying row for the month.
		underlying[0] = Double.toString(atm);
		leg.setValue(EnumLegFieldId.Rate, atm * k);
		leg.setValue(EnumLegFieldId.PutCall, putCall);
		leg.setValue(EnumLegFieldId.FloatSpread, 0.0);
		((VariablePricingField) pricer.findPricingField(EnumPricingField.Volatility)).setValue(vol);
		// The volatility is set on the pricer itself, so the PV read here reflects vol and not the
		// market's surface.
		return pricer.findPricingField(EnumPricingField.Pv).getValueAsDouble() / 1000000.0;
	}

	/** The single premium file of the cap (101) and the swap (102), the implied volatilities displayed only. */
	static SavedConfiguration configuration(String name, ConfigurationFieldValue curveDate) throws Exception {
		// The file is rewritten on every call at the same path in the test home folder.
		File csv = new File(TestHome.folder().toFile(), "mpv_premiums.csv");
		// the underlying prices of every month come first, then the premiums
		StringBuilder text = new StringBuilder("Code,Year / Month,Strike,ICE Underlying,ICE Premium\n");
		StringBuilder premiums = new StringBuilder();
		// Each entry gives the month for the leg's start date, the month label in the file and the
		// volatility in percent; 30 and 25 become the 0.3000 and 0.2500 the first test expects.
		String[][] months = { { "Jan 2027", "Jan-27", "30" }, { "Feb 2027", "Feb-27", "25" } };
		for (String[] month : months) {
			// A fresh holder per month; the three premium calls each set it to the same month's
			// rate.
			String[] atm = new String[1];
			double vol = Double.parseDouble(month[2]);
			// Only code 101 gets premiums: ATM CALL, 110% and 90% for each of two months, six in
			// all, the count the first test asserts.
			premiums.append("101,").append(month[1]).append(",ATM CALL,,").append(premium(month[0], 1.0, atm, vol)).append('\n');
			premiums.append("101,").append(month[1]).append(",110%,,").append(premium(month[0], 1.1, atm, vol)).append('\n');
			premiums.append("101,").append(month[1]).append(",90%,,").append(premium(month[0], 0.9, atm, vol)).append('\n');
			// The Underlying row carries the ATM rate and leaves the premium column empty.
			text.append("101,").append(month[1]).append(",Underlying,").append(atm[0]).append(",\n");
		}
		text.append(premiums);
		Files.write(csv.toPath(), text.toString().getBytes());

		SavedConfiguration saved = ReportCfgManager.getInstance().createConfiguration("MPVVolatilityCalibration", name, -1);
		Configuration cfg = saved.getConfiguration();
		// The curve date comes in as a prepared field value, so a caller can pick universal data
		// or a dated closing dataset.
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.CURVE_DATE, "", "", Arrays.asList(curveDate));
		// Save option 0 here, with the debug checkbox ticked; the store test uses 2 and then finds
		// the values in the surface.
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.VOLATILITY_DATA_SAVE_OPTIONS, "", "", "0");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Use Single Input File", "", "0");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Debug Log Messages?", "", "1");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.FILE_PATH, "Single Premium Price Input File", "", csv.getPath());
		// The tolerance and the 100-iteration cap bound the implied-volatility search. With 1e-6
		// the results round to the 0.3000 and 0.2500 they were priced at in the four-decimal
		// output.
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.TOLERANCE, "", "", "0.000001");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.MAX_ITER, "", "", "100");
		// the swap has no premiums in the file: logged and skipped
		List<ConfigurationFieldValue> products = new ArrayList<ConfigurationFieldValue>();
		for (String code : new String[] { "101", "102" }) {
			products.add(new ConfigurationFieldValue(new ArrayList<ConfigurationValueItem>(Arrays.asList(new ConfigurationValueItem("", code))), ""));
		}
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED_PICKLIST_MULTI, "Product(s)",
				"user_mpv_configuration|product_code|product_name", products);
		OutputInfo output = new OutputInfo();
		output.getOutputTypes().addAll(Arrays.asList(OutputType.SAVE_DATA, OutputType.EXCEL_CSV));
		output.setFileName(name);
		cfg.setOutput(output);
		ReportCfgManager.getInstance().addConfiguration(saved.getFileId(), saved);
		ReportCfgManager.getInstance().saveConfiguration(saved);
		return saved;
	}

	@Test
	public void impliesTheVolatilityOfThePremiums() throws Exception {
		// the template the installer placed, which the report wizard makes the configuration from
		assertEquals("MPVVolatilityCalibration", RiskUtilities.getConfigurationTemplate("MPVVolatilityCalibration").getParentName());
		SavedConfiguration saved = configuration("MVC test", value("", "", "Universal"));

		String fileBase = RiskPakExecution.runReport(saved);
		assertNotNull(fileBase);
		TableAdapter result = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		assertNotNull(result);
		// The saved result has a column named after the input file; its first row holds the file's
		// rows with the implied volatility added.
		TableAdapter out = result.getTable(result.getColumnIndex("mpv_premiums"), 0);
		System.out.println(out.getTable());
		int iv = out.getColumnIndex("Endur IV");
		int premium = 0;
		for (int r = 0; r < out.getRowCount(); r++) {
			// Underlying rows carry no premium to invert, so only the other rows are checked and
			// counted.
			if (!out.getString(out.getColumnIndex("Strike"), r).equals("Underlying")) {
				// Column 1 holds the month label, used both as the assertion message and to choose
				// the expected volatility.
				assertEquals(out.getString(1, r), out.getString(1, r).startsWith("Jan") ? "0.3000" : "0.2500", out.getString(iv, r));
				premium++;
			}
		}
		assertEquals(6, premium);
		List<String> lines = Files.readAllLines(new File(new File(fileBase).getParentFile(), "MVC test_mpv_premiums.csv").toPath());
		// Nine lines: a header, two Underlying rows and six premium rows.
		assertEquals(9, lines.size());
	}

	/**
	 * Saved universal, the implied volatilities go into the product's surface USD-SOFR.MPVVOL: both contract months
	 * expire on the cap template's exercise date, the surface's DEC27 row, so the later month's 25% is kept (0.25).
	 */
	@Test
	public void storesTheImpliedVolatilitiesInTheSurface() throws Exception {
		File csv = new File(TestHome.folder().toFile(), "mpv_store.csv");
		StringBuilder text = new StringBuilder("Code,Year / Month,Strike,ICE Underlying,ICE Premium\n");
		StringBuilder premiums = new StringBuilder();
		String[][] months = { { "Jan 2027", "Jan-27", "30" }, { "Feb 2027", "Feb-27", "25" } };
		for (String[] month : months) {
			String[] atm = new String[1];
			double vol = Double.parseDouble(month[2]);
			double atmPremium = premium(month[0], 1.0, atm, vol);
			premiums.append("104,").append(month[1]).append(",ATM CALL,,").append(atmPremium).append('\n');
			// the ATM put column is priced as a call too (its offset is not below the money), right as a floor at the swap
			// rate is worth the cap; left out, its 0 would overwrite the ATM call's volatility in the surface
			premiums.append("104,").append(month[1]).append(",ATM PUT,,").append(premium(month[0], 1.0, "Put", atm, vol)).append('\n');
			premiums.append("104,").append(month[1]).append(",110%,,").append(premium(month[0], 1.1, atm, vol)).append('\n');
			premiums.append("104,").append(month[1]).append(",90%,,").append(premium(month[0], 0.9, atm, vol)).append('\n');
			text.append("104,").append(month[1]).append(",Underlying,").append(atm[0]).append(",\n");
		}
		text.append(premiums);
		Files.write(csv.toPath(), text.toString().getBytes());

		SavedConfiguration saved = ReportCfgManager.getInstance().createConfiguration("MPVVolatilityCalibration", "MVC store test", -1);
		Configuration cfg = saved.getConfiguration();
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.CURVE_DATE, "", "", "Universal");
		// Option 2 rather than the 0 of the displayed run; here the curve date is set from a plain
		// string.
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.VOLATILITY_DATA_SAVE_OPTIONS, "", "", "2");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Use Single Input File", "", "0");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.FILE_PATH, "Single Premium Price Input File", "", csv.getPath());
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.TOLERANCE, "", "", "0.000001");
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.MAX_ITER, "", "", "100");
		// Only product 104, the only code this file has premiums for.
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED_PICKLIST_MULTI, "Product(s)", "user_mpv_configuration|product_code|product_name",
				Arrays.asList(new ConfigurationFieldValue(new ArrayList<ConfigurationValueItem>(Arrays.asList(new ConfigurationValueItem("", "104"))), "")));
		OutputInfo output = new OutputInfo();
		output.getOutputTypes().add(OutputType.SAVE_DATA);
		output.setFileName("MVC store test");
		cfg.setOutput(output);
		ReportCfgManager.getInstance().addConfiguration(saved.getFileId(), saved);
		ReportCfgManager.getInstance().saveConfiguration(saved);

		assertNotNull(RiskPakExecution.runReport(saved));
		// The surface is read from the current market object after the run. Its input table is
		// indexed by expiry row and by strike-multiple columns written to six decimals.
		Table input = ((Volatility) RiskConstants.getMarketObject().getVarianceData("USD-SOFR.MPVVOL")).getInputTable();
		System.out.println(input);
		// All three strikes are checked: 0.9 comes from a put, 1.0 and 1.1 from calls, and all
		// must land on the DEC27 row.
		for (String strike : new String[] { "0.900000", "1.000000", "1.100000" }) {
			assertEquals(strike, 0.25, input.getDouble(input.getColumnId(strike), input.getRowId("DEC27")), 1e-4);
		}
	}

	/** Displayed only, from a closing dataset: the cap's volatility is given back its universal data after the run. */
	@Test
	public void revertsTheClosingVolatilityWhenDisplayedOnly() throws Exception {
		// The curve date names a closing dataset with a further item "1", and configuration's save
		// option 0 leaves the MPV surface unwritten.
		assertNotNull(RiskPakExecution.runReport(configuration("MVC closing", value("", "", "Dec 10, 2026", "", "1"))));
		// The cap's market surface, not the MPVVOL surface the store test writes; its universal
		// ATM 1Y point must still read 0.25.
		Table input = ((Volatility) RiskConstants.getMarketObject().getVarianceData("USD-SOFR.CAPVOL")).getInputTable();
		assertEquals(0.25, input.getDouble(input.getColumnId("ATM"), input.getRowId("1Y")), 1e-12);
	}
}
