package com.fennerix.risk.service.plugin.report.operations;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class IndexPriceInputTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("Operations");
	}

	/**
	 * The universal offer inputs (mid plus half the bid/offer spread) of two curves' grid points;
	 * the personal dataset, saved for no day, is left out with a warning.
	 */
	@Test
	public void collectsTheInputsOfEachCurveAndDataset() {
		TableAdapter data = new ReportRun("IndexPriceInput", "IPI rates")
				.set(ConfigurationFieldType.INDEXES, "USD-SOFR,EUR-ESTR")
				.set(ConfigurationFieldType.GRIDPOINT_FIELD_TYPE, "0")
				.set(ConfigurationFieldType.GRIDPOINT_TYPES, "Offer")
				.set(ConfigurationFieldType.MARKET_DATA_TYPES, "Universal,Closing - Personal")
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Index' Separately", "0")
				.set(ConfigurationFieldType.USER_DEFINED, "Decimal Places", "4").run();
		// All ten rows come from the universal dataset; the personal one adds none. Their offers
		// sum to 32.55 against mids of 32.45, so the half spreads add to 0.10.
		assertEquals(10, data.getRowCount());
		assertEquals(32.55, ReportRun.sum(data, "input"), 1e-9);
	}
}
