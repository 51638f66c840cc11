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
		// Adds the report under the CreditRisk group once for the class, before any test runs it.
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
			// For every deal, adjusted pv is unadjusted pv less its CVA, within 1e-6.
			assertEquals(data.getDouble(pv, r) - data.getDouble(cva, r), data.getDouble(adj, r), 1e-6);
		}
		// findRowIds(...)[0] throws if the deal is not in the result, so a missing deal fails
		// here.
		int swap = data.findRowIds("[deal_num] == 1001")[0], cds = data.findRowIds("[deal_num] == 1004")[0];
		assertEquals("BETA BANK", data.getString(data.getColumnIndex("ext_lentity_name"), swap));
		assertEquals(5476.59, data.getDouble(cva, swap), 0.01);
		// Deal 1004 is worth less than zero (see the pool rows in the PFE test), so the floor at
		// zero leaves no CVA at all.
		assertEquals(0.0, data.getDouble(cva, cds), 0.0);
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
		// Re-priced at the surface's first input cell, the correlation it holds.
		double held = repricing.evaluate(corr.getInputTable().getDouble(0, 0));
		assertEquals(held, data.getDouble(data.getColumnIndex("unadjusted_pv"), 0), 0.01);
	}
}
