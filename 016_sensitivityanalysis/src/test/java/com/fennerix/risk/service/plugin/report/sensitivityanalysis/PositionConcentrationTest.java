package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;

public class PositionConcentrationTest {

	@BeforeClass
	public static void register() throws Exception {
		SensitivityRun.register();
	}

	/**
	 * Of the current deals only shared instruments with an MTM are kept (the bond; the matured
	 * deposit has none), with their portfolio, ticker and the issuer's sector.
	 */
	@Test
	public void keepsTheSharedInstrumentsWithTheirIssuersSector() {
		TableAdapter data = new SensitivityRun("PositionConcentration", "PCI all deals")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2").run();
		assertEquals(1, data.getRowCount());
		assertEquals(1, SensitivityRun.count(data, "deal_num", 1002));
		assertEquals(1, SensitivityRun.count(data, "pfolio", "Bond Book"));
		assertEquals(1, SensitivityRun.count(data, "ticker", "UST 4.25 06/30"));
		assertEquals(1, SensitivityRun.count(data, "sector", "Banking"));
		assertEquals(1, SensitivityRun.count(data, "currency", "USD"));
		assertEquals(82128.07, SensitivityRun.sum(data, "MTM", null, null), 0.5);
		assertEquals(SensitivityRun.sum(data, "MTM", null, null), SensitivityRun.sum(data, "BaseMTM", null, null), 1e-9);
	}
}
