package com.fennerix.risk.service.plugin.report.creditrisk;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumYesNo;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.test.ReportRun;

public class WalkForwardExposureTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("CreditRisk", WalkForwardExposure.class);
	}

	@Test
	public void walksEachCounterpartysExposureForward() {
		TableAdapter data = new ReportRun("WalkForwardExposure", "Walk forward exposure").in(DirectoryPath.USER)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.DATE_SEQ, "", "", new String[] { "Start", "0d", "End", "2m", "Increment", "1m" })
				.set(ConfigurationFieldType.CREDIT_LIQUIDITY, "0")
				.set(ConfigurationFieldType.EXPOSURE_METRIC, "", "", new String[] { "", "0" })
				.set(ConfigurationFieldType.EXPOSURE_METRIC, "", "", new String[] { "", "2" })
				.set(ConfigurationFieldType.ROLL_UP_NETTING_BASIC, "", "", new String[] { "Roll-Up", "1", "Netting", "9" })
				.set(ConfigurationFieldType.NETTING_TYPE_BASIC, "1")
				// No, as the dialog stores it (the id of EnumYesNo.NO): the rows rolled up to each counterparty
				.set(ConfigurationFieldType.USER_DEFINED_YES_NO, "Show Netting Pool Details", String.valueOf(EnumYesNo.NO.getValue()))
				// CSA adjustment asked with deals as netting pools (not party agreements): left off
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Apply CSA Adjustment", "0").run();
		// gross netting: per counterparty and date the sum of its deals' positive base MTM (Beta: 1001, 1005,
		// 1007, 1008, 1010) and their base unrealized P&L; the cap 1010 is worth its two caplets, 1660.91 + 1508.48
		assertEquals(9, data.getRowCount());
		// Taking [0] throws instead of failing an assertion when no Beta row at 0d exists. The
		// date sequence gives three dates (0d, 1m, 2m), so the 9 rows are three counterparties at
		// each date.
		int beta = data.findRowIds("[sum_grp_item] == 'BETA BANK' AND [str_date] == '0d'")[0];
		// At 0d both exposure metrics and the risk column must equal the same gross sum, each
		// within 0.01.
		assertEquals(179706.95, data.getDouble(data.getColumnIndex("exp_metric1"), beta), 0.01);
		assertEquals(179706.95, data.getDouble(data.getColumnIndex("exp_metric2"), beta), 0.01);
		assertEquals(179706.95, data.getDouble(data.getColumnIndex("risk"), beta), 0.01);
	}
}
