package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataTreeNode;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.SavedDataManager;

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
		assertEquals(1, data.getRowCount());
		assertEquals(1, ReportRun.count(data, "deal_num", 1002));
		assertEquals(1, ReportRun.count(data, "pfolio", "Bond Book"));
		assertEquals(1, ReportRun.count(data, "ticker", "UST 4.25 06/30"));
		assertEquals(1, ReportRun.count(data, "sector", "Banking"));
		assertEquals(1, ReportRun.count(data, "currency", "USD"));
		assertEquals(82128.07, ReportRun.sum(data, "MTM", null, null), 0.5);
		assertEquals(ReportRun.sum(data, "MTM", null, null), ReportRun.sum(data, "BaseMTM", null, null), 1e-9);
	}

	/**
	 * The Dashboard tree of the results with the bond also held in a second portfolio (a row added
	 * to the saved data): one node per portfolio, each with the bond's sector.
	 */
	@Test
	public void treeShowsEachPortfolioOnce() throws Exception {
		SavedConfiguration saved = new ReportRun("PositionConcentration", "PCI tree")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2").save();
		RiskPakExecution.runReport(saved);
		TableAdapter data = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		data.getTable().addRows(1);
		data.getTable().copyRowData(0, 1);
		data.setString(data.getColumnIndex("pfolio"), 1, "Rates Trading");
		DataTreeNode root = new PositionConcentrationOutput().getResultsAsDataTree("PCI", data, saved.getConfiguration());
		assertEquals(2, root.getChildNodes().size());
		assertEquals("Bond Book", root.getChildNodes().get(0).getNodeId());
		assertEquals("Rates Trading", root.getChildNodes().get(1).getNodeId());
		assertEquals("Banking", root.getChildNodes().get(1).getChildNodes().get(0).getNodeId());
	}
}
