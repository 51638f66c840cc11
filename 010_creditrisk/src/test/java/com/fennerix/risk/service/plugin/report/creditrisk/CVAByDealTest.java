package com.fennerix.risk.service.plugin.report.creditrisk;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.market.Volatility;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.solver.functor.CompositeVolFunctor;

public class CVAByDealTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("CreditRisk", CVAByDeal.class);
	}

	@Test
	public void adjustsEachDealForItsCounterpartysCredit() {
		TableAdapter data = new ReportRun("CVAByDeal", "CVA by deal").in(DirectoryPath.USER)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.CURRENCY, "0")
				.set(ConfigurationFieldType.DEAL_NETTING_METHOD, "1").run();
		// a row per current deal, the counterparty's name beside its id; CVA = max(base pv, 0) x 60% x the
		// default probability to maturity (hazard 2%), taken off the pv
		assertEquals(10, data.getRowCount());
		int cva = data.getColumnIndex("cva"), pv = data.getColumnIndex("unadjusted_pv"), adj = data.getColumnIndex("adjusted_pv");
		for (int r = 0; r < data.getRowCount(); r++) {
			assertEquals(data.getDouble(pv, r) - data.getDouble(cva, r), data.getDouble(adj, r), 1e-6);
		}
		int swap = data.findRowIds("[deal_num] == 1001")[0], cds = data.findRowIds("[deal_num] == 1004")[0];
		assertEquals("BETA BANK", data.getString(data.getColumnIndex("ext_lentity_name"), swap));
		assertEquals(5476.59, data.getDouble(cva, swap), 0.01);
		assertEquals(0.0, data.getDouble(cva, cds), 0.0);
	}

	/**
	 * Advanced netting nets the deals of a netting agreement (ISDA BETA: 1001, 1005, 1006, 1008): a positive pv counts
	 * times max(net, 0) / the sum of the positive pvs (this set nets below zero, so the swap's 5476.59 goes). The credit annex gives Alpha Corp (S&P BBB) Beta Bank's curves: the
	 * FX forward 1003, 188 days to 18 Jun 2027, at hazard 0.4% + 0.1% x 98 / 276 days from its 3M to its 1Y point, recovery 40%.
	 */
	@Test
	public void netsByAgreementAndTakesTheAnnexCurves() {
		TableAdapter netted = new ReportRun("CVAByDeal", "CVA netted").in(DirectoryPath.USER)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.CURRENCY, "0")
				.set(ConfigurationFieldType.DEAL_NETTING_METHOD, "0").run();
		int pv = netted.getColumnIndex("unadjusted_pv"), cva = netted.getColumnIndex("cva");
		double net = 0, positive = 0;
		for (int deal : new int[] { 1001, 1005, 1006, 1008 }) {
			double v = netted.getDouble(pv, netted.findRowIds("[deal_num] == " + deal)[0]);
			net += v;
			positive += Math.max(v, 0);
		}
		assertEquals(5476.59 * Math.max(net, 0) / positive, netted.getDouble(cva, netted.findRowIds("[deal_num] == 1001")[0]), 0.01);
		TableAdapter annex = new ReportRun("CVAByDeal", "CVA by annex").in(DirectoryPath.USER)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.CURRENCY, "0")
				.set(ConfigurationFieldType.DEAL_NETTING_METHOD, "1")
				.set(ConfigurationFieldType.CREDIT_ANNEX, "2").run();
		int fwd = annex.findRowIds("[deal_num] == 1003")[0];
		double hazard = (0.4 + 0.1 * 98 / 276) / 100;
		assertEquals(annex.getDouble(pv, fwd) * 0.6 * (1 - Math.exp(-hazard * 188 / 365)), annex.getDouble(cva, fwd), 0.01);
	}

	@Test
	public void valuesTheCdoTrancheTemplateAsTheCalibrationRepricesIt() {
		// deal 1011 (query 4) loaded by the simulation from the deals table, and re-priced held, as CDOTrancheCalibration's
		// solver does, at the base correlation the surface has: both by the tranche rule
		TableAdapter data = new ReportRun("CVAByDeal", "CVA of the tranche template").in(DirectoryPath.USER)
				.set(ConfigurationFieldType.QUERY, "4")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.CURRENCY, "0")
				.set(ConfigurationFieldType.DEAL_NETTING_METHOD, "1").run();
		Volatility corr = (Volatility) RiskConstants.getMarketObject().getVarianceData("CDX.NA.IG.BASECORR");
		CompositeVolFunctor repricing = new CompositeVolFunctor(corr, null, 0, 0);
		repricing.setTransaction(RiskConstants.getTrading().retrieveTransaction(1011));
		double held = repricing.evaluate(corr.getInputTable().getDouble(0, 0));
		assertEquals(held, data.getDouble(data.getColumnIndex("unadjusted_pv"), 0), 0.01);
	}
}
