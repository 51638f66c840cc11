package com.fennerix.risk.service.plugin.report.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.test.ReportRun;

public class HistoricPriceInputTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("Operations");
	}

	/**
	 * The closing mid inputs of two curves' grid points on each day of a range, one row per grid
	 * point and day: 9 Dec the universal inputs (32.45) times 1.002, 10 and 11 Dec the closes saved for them.
	 */
	@Test
	public void collectsTheClosingInputsOfEachCurveAndDate() {
		TableAdapter data = new ReportRun("HistoricPriceInput", "HPI rates")
				.set(ConfigurationFieldType.INDEXES, "USD-SOFR,EUR-ESTR")
				.set(ConfigurationFieldType.GRIDPOINT_FIELD_TYPE, "0")
				.set(ConfigurationFieldType.GRIDPOINT_TYPES, "Mid")
				.set(ConfigurationFieldType.DATE_SEQ, "", new String[] { "Start", "Dec 9, 2026", "End", "Dec 11, 2026", "Increment", "1d" })
				.set(ConfigurationFieldType.CLOSING_DATA_TYPES, "Market Data", "1")
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Index' Separately", "0")
				.set(ConfigurationFieldType.USER_DEFINED, "Decimal Places", "4").run();
		// Ten grid points on each of three days, 9 to 11 Dec inclusive, make 30 rows.
		assertEquals(30, data.getRowCount());
		// 9 Dec gives 32.45 × 1.002 = 32.5149, and the saved closes of 10 and 11 Dec give 64.87.
		assertEquals(64.87 + 32.5149, ReportRun.sum(data, "input"), 1e-9);
	}

	/** The reports that format their values by "Decimal Places" (DOUBLE_0 ... DOUBLE_8) have the wizard ask for it. */
	@Test
	public void templatesRequireTheDecimalPlacesTheReportsRead() {
		for (String report : new String[] { "HistoricPriceInput", "IndexPriceInput", "MarketDataOutlier", "RateTrendReport" }) {
			boolean required = false;
			for (ConfigurationRequirement field : ReportRun.template(report).getConfigurationRequirements()) {
				// A field counts only if its name matches and its requirement is both set and
				// true; any one such field is enough.
				required |= field.getFieldName().equals("Decimal Places") && field.isSetRequired() && field.isRequired();
			}
			// The report name is the failure message, so a failure names the template.
			assertTrue(report, required);
		}
	}
}
