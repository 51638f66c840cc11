package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class PositionConcentrationTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("SensitivityAnalysis");
	}

	/**
	 * Of the current deals only shared instruments with an MTM are kept (the bond; the matured
	 * deposit has none), with their portfolio, ticker and the issuer's sector.
	 */
	@Test
	public void keepsTheSharedInstrumentsWithTheirIssuersSector() {
		TableAdapter data = new ReportRun("PositionConcentration", "PCI all deals")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2").run();
		// Exactly one row: the deposit drops out for having no MTM, the other deals for not being
		// shared instruments.
		assertEquals(1, data.getRowCount());
		assertEquals(1, ReportRun.count(data, "deal_num", 1002));
		assertEquals(1, ReportRun.count(data, "pfolio", "Bond Book"));
		assertEquals(1, ReportRun.count(data, "ticker", "UST 4.25 06/30"));
		assertEquals(1, ReportRun.count(data, "sector", "Banking"));
		assertEquals(1, ReportRun.count(data, "currency", "USD"));
		assertEquals(82128.07, ReportRun.sum(data, "MTM", null, null), 0.5);
		// On the single USD row, MTM and BaseMTM must match to 1e-9.
		assertEquals(ReportRun.sum(data, "MTM", null, null), ReportRun.sum(data, "BaseMTM", null, null), 1e-9);
	}
}
