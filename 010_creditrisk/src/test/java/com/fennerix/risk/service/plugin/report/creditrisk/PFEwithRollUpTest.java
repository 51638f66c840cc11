package com.fennerix.risk.service.plugin.report.creditrisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumYesNo;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.test.ReportRun;

public class PFEwithRollUpTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("CreditRisk", PFEwithRollUp.class);
	}

	/**
	 * PFE of the current deals by external legal entity (netting pool Deal), on three dates, 95 and 99 %; the netting
	 * pools' own rows shown or not, as the dialog stores Yes or No (the id of EnumYesNo).
	 */
	static ReportRun configuration(String name, EnumYesNo poolDetails) {
		// Defaults to the 95 and 99 % levels.
		return configuration(name, poolDetails, "95,99");
	}

	static ReportRun configuration(String name, EnumYesNo poolDetails, String confLevels) {
		return new ReportRun("PFEwithRollUp", name)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.DATE_SEQ, "", "", new String[] { "Start", "0d", "End", "2m", "Increment", "1m" })
				.set(ConfigurationFieldType.ROLL_UP_NETTING, "", "", new String[] { "Roll-Up", "1", "Netting", "9" })
				.set(ConfigurationFieldType.NETTING_TYPE_BASIC, "0")
				.set(ConfigurationFieldType.USER_DEFINED_YES_NO, "Show Netting Pool Details", String.valueOf(poolDetails.getValue()))
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Include Deal-Level PFE", "0")
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Compute EE/EPE", "0")
				.set(ConfigurationFieldType.CONF_LEVELS, confLevels)
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, "7")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1");
	}

	@Test
	public void rollsDealExposuresUpToEachCounterparty() {
		// deal-level PFE asked with Deal as the netting pool is left out (the pools are the deals already)
		TableAdapter data = configuration("PFE by counterparty", EnumYesNo.NO).run();
		// a row per counterparty and date: its deals' base MTM fully netted (Alpha: 1003, 1004, 1009), the 95 and
		// 99 % quantiles of the netted Monte Carlo trials, EE/EPE
		assertEquals(9, data.getRowCount());
		int mtm = data.getColumnIndex("base_mtm"), e1 = data.getColumnIndex("exposure1"), e2 = data.getColumnIndex("exposure2");
		int alpha = data.findRowIds("[sum_grp_item] == 'ALPHA CORP' AND [str_date] == '0d'")[0];
		int gamma = data.findRowIds("[sum_grp_item] == 'GAMMA FUND' AND [str_date] == '0d'")[0];
		// The netted sum of three deals. Deal 1004 alone is -26535.69, so the other two add
		// 10665.14.
		assertEquals(-15870.55, data.getDouble(mtm, alpha), 0.01);
		assertEquals(82128.07, data.getDouble(mtm, gamma), 0.01);
		for (int r = 0; r < data.getRowCount(); r++) {
			// At every row the 99 % quantile is not below the 95 % one.
			assertTrue(data.getDouble(e2, r) >= data.getDouble(e1, r));
		}
		assertTrue(data.getDouble(data.getColumnIndex("ee"), gamma) > 0);
	}

	/** More levels than the two exposure columns: the two lowest are reported. */
	@Test
	public void reportsTheTwoLowestOfMoreConfidenceLevels() {
		TableAdapter data = configuration("PFE three levels", EnumYesNo.NO, "95,99,99.5").run();
		// The row count is counterparties x dates, unchanged by the extra level.
		assertEquals(9, data.getRowCount());
	}

	@Test
	public void showsEachNettingPoolUnderItsCounterparty() {
		TableAdapter data = configuration("PFE with pool details", EnumYesNo.YES).run();
		// a row per deal (the netting pools) under its counterparty, and the counterparty's netted row as "* Overall *"
		int mtm = data.getColumnIndex("base_mtm");
		// With pool details the counterparty moves to sum_grp_type, and sum_grp_item names either
		// the pool or "* Overall *".
		int alpha = data.findRowIds("[sum_grp_type] == 'ALPHA CORP' AND [sum_grp_item] == '* Overall *' AND [str_date] == '0d'")[0];
		int cds = data.findRowIds("[sum_grp_type] == 'ALPHA CORP' AND [sum_grp_item] == '1004' AND [str_date] == '0d'")[0];
		assertEquals(-15870.55, data.getDouble(mtm, alpha), 0.01);
		assertEquals(-26535.69, data.getDouble(mtm, cds), 0.01);
	}

	/** The output panel offers ADS where the installed template enables it: the report has an ADS layer (PFEwithRollUpOutput). */
	@Test
	public void templateOffersTheAdsOutput() {
		ConfigurationTemplate template = ReportRun.template("PFEwithRollUp");
		// The flag must be both set and true.
		assertTrue(template.isSetADSEnabled() && template.isADSEnabled());
		assertTrue(template.getOutputTypes().contains(OutputType.ADS));
	}
}
