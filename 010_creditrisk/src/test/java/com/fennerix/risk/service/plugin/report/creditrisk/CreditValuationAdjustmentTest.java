package com.fennerix.risk.service.plugin.report.creditrisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.test.ReportRun;

public class CreditValuationAdjustmentTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("CreditRisk", CreditValuationAdjustment.class);
	}

	@Test
	public void pricesEachCounterpartysDefaultIntoItsExpectedExposure() {
		TableAdapter data = new ReportRun("CreditValuationAdjustment", "CVA by counterparty").in(DirectoryPath.USER)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.DATE_SEQ, "", "", new String[] { "Start", "1m", "End", "1y", "Increment", "3m" })
				.set(ConfigurationFieldType.ROLL_UP_NETTING, "", "", new String[] { "Roll-Up", "1", "Netting", "9" })
				.set(ConfigurationFieldType.NETTING_TYPE_BASIC, "0")
				// CSA adjustment asked with deals as netting pools (not party agreements): left off
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Apply CSA Adjustment to PFE", "0")
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, "7")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1").run();
		// each counterparty's survival curve gives its default probability per period; CVA = EE x that x DF x LGD (1 less
		// its recovery curve's rate: Alpha Corp 40% up to 1Y), summed over the dates
		assertEquals(15, data.getRowCount());
		int[] alpha = data.findRowIds("[sum_grp_item] == 'ALPHA CORP'");
		assertEquals(5, alpha.length);
		double total = 0;
		for (int r : alpha) {
			double cva = data.getDouble(data.getColumnIndex("cva"), r);
			assertEquals(0.6, data.getDouble(data.getColumnIndex("lgd"), r), 1e-9);
			// Exposure x default probability x LGD, before discounting.
			double undiscounted = data.getDouble(data.getColumnIndex("exposure"), r) * data.getDouble(data.getColumnIndex("prob_default"), r) * 0.6;
			// CVA is this value discounted, so it lies at or below it. Over at most a year it
			// stays above 95% of it.
			assertTrue(cva > 0 && cva <= undiscounted && cva > 0.95 * undiscounted);
			total += cva;
		}
		// The fifth matching row carries the total over all five dates.
		assertEquals(total, data.getDouble(data.getColumnIndex("total_cva"), alpha[4]), 1e-9);
		int gamma = data.findRowIds("[sum_grp_item] == 'GAMMA FUND' AND [str_date] == '1m'")[0];
		// Gamma Fund: hazard 2% (flat before its 3M point) over the 31 days to 12 Jan 2027, recovery 35%
		assertEquals(1 - Math.exp(-0.02 * 31 / 365), data.getDouble(data.getColumnIndex("prob_default"), gamma), 1e-12);
		assertEquals(0.65, data.getDouble(data.getColumnIndex("lgd"), gamma), 1e-9);
	}

	/**
	 * A credit mapping by rating sources: survival by the internal scale, which maps Alpha Corp's IR2 to Beta Bank's curve
	 * (0.4% flat before its 3M point), recovery by S&P, whose BBB maps to Alpha Corp's own (40%).
	 */
	@Test
	public void takesTheCurvesOfTheCreditMapping() {
		TableAdapter data = new ReportRun("CreditValuationAdjustment", "CVA by mapping").in(DirectoryPath.USER)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.DATE_SEQ, "", "", new String[] { "Start", "1m", "End", "1m", "Increment", "3m" })
				.set(ConfigurationFieldType.ROLL_UP_NETTING, "", "", new String[] { "Roll-Up", "1", "Netting", "9" })
				.set(ConfigurationFieldType.NETTING_TYPE_BASIC, "0")
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Apply CSA Adjustment to PFE", "0")
				.set(ConfigurationFieldType.CREDIT_MAPPING, "", "", new String[] { "Annex", "false", "Survival", "3", "Recovery", "1" })
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, "7")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1").run();
		int alpha = data.findRowIds("[sum_grp_item] == 'ALPHA CORP' AND [str_date] == '1m'")[0];
		// 0.004 x 31/365 = 0.00033973, so the probability is about 0.00033967.
		assertEquals(1 - Math.exp(-0.004 * 31 / 365), data.getDouble(data.getColumnIndex("prob_default"), alpha), 1e-12);
		assertEquals(0.6, data.getDouble(data.getColumnIndex("lgd"), alpha), 1e-9);
	}
}
