package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ReconciliationApi;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.CalculationCcy;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.DataTreeNode;
import com.fennerix.risk.service.PluginItem;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.service.plugin.Pluggable;
import com.fennerix.risk.service.plugin.PluginManager;
import com.fennerix.risk.service.plugin.extension.ExtensionCfgManager;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.SavedDataManager;

public class ResultReconciliationTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("SensitivityAnalysis");
		// the reconciliation results, registered as PluginManager.loadPluggables registers a licensed plug-in's
		for (PluginItem item : PluginManager.getInstance().getPlugin("ReconciliationResult").getItemList()) {
			Pluggable pluggable = Class.forName(item.getClassName()).asSubclass(Pluggable.class).getDeclaredConstructor().newInstance();
			ExtensionManager.getExtensionManager(pluggable).addPlugin(pluggable);
		}
		ExtensionManager.initializeManagers();
		ExtensionCfgManager.initializeCfgManagers();
	}

	private static List<ConfigurationFieldValue> value(String value) {
		return new ArrayList<ConfigurationFieldValue>(Arrays.asList(new ConfigurationFieldValue(
				new ArrayList<ConfigurationValueItem>(Arrays.asList(new ConfigurationValueItem("", value))), "")));
	}

	/**
	 * A Delta reconciliation on USD-SOFR made in the Reconciliation Result field and run by the
	 * report: per deal and grid point the reference delta against the bumped revaluations, with
	 * the deal's portfolio as the first group.
	 */
	@Test
	public void reconcilesTheGridPointDeltasOfTheDeals() {
		SavedConfiguration recon = ReconciliationApi.getInstance().createConfiguration(EnumResultType.TranGptDelta, "Delta", "");
		ReconciliationConfiguration rc = (ReconciliationConfiguration) recon.getConfiguration();
		ConfigurationApi.getInstance().setFieldValue(rc, ConfigurationFieldType.CALCULATION_CCY, "", value(CalculationCcy.INDEX_CCY.getName()));
		ConfigurationApi.getInstance().setFieldValue(rc, ConfigurationFieldType.SENSITIVITY_EPSILON, "", value("0.0001"));
		ConfigurationApi.getInstance().setFieldValue(rc, ConfigurationFieldType.INDEXES, "", value("USD-SOFR"));

		TableAdapter data = new ReportRun("ResultReconciliation", "RRC deltas")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.RECONCILIATION_RESULT, "", "", new String[] { "ConfigID", String.valueOf(recon.getFileId()), "Template", "Delta" })
				.set(ConfigurationFieldType.CONF_LEVEL, "5")
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", "Flat", new String[] { "", "Internal Portfolio" }).run();
		assertTrue(data.getRowCount() > 0);
		double delta = 0, computed = 0;
		int swapRows = 0;
		for (int row = 0; row < data.getRowCount(); row++) {
			if (data.getInt(data.getColumnIndex("deal_num"), row) == 1001) {
				swapRows++;
				delta += data.getDouble(data.getColumnIndex("delta"), row);
				computed += data.getDouble(data.getColumnIndex("computed_delta"), row);
				assertEquals("Rates Trading", data.getString(data.getColumnIndex("group0"), row));
			}
		}
		assertTrue(swapRows > 1);
		assertEquals(3461.6, delta, 1.0);
		assertEquals(delta, computed, Math.abs(delta) * 0.05);
	}

	/**
	 * The report's tree, as the Dashboard builds it from the saved data, of a reconciliation of the result type
	 * (fields and values in pairs) run on the current deals with the portfolio as the group.
	 */
	private static DataTreeNode tree(EnumResultType type, String template, String... fieldsAndValues) throws Exception {
		SavedConfiguration recon = ReconciliationApi.getInstance().createConfiguration(type, template, "");
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			ConfigurationApi.getInstance().setFieldValue((ReconciliationConfiguration) recon.getConfiguration(),
					ConfigurationFieldType.valueOf(fieldsAndValues[i]), "", value(fieldsAndValues[i + 1]));
		}
		SavedConfiguration saved = new ReportRun("ResultReconciliation", "RRC tree " + template)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.RECONCILIATION_RESULT, "", "", new String[] { "ConfigID", String.valueOf(recon.getFileId()), "Template", template })
				.set(ConfigurationFieldType.CONF_LEVEL, "5")
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", "Flat", new String[] { "", "Internal Portfolio" }).save();
		RiskPakExecution.runReport(saved);
		TableAdapter data = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		return new ResultReconciliationOutput("ResultReconciliation").getResultsAsDataTree("RRC", data, saved.getConfiguration());
	}

	private static DataTreeNode child(DataTreeNode node, String id) {
		for (DataTreeNode child : node.getChildNodes()) {
			if (child.getNodeId().equals(id)) {
				return child;
			}
		}
		throw new AssertionError("no node " + id + " under " + node.getNodeId());
	}

	/** Cross gamma: under each portfolio and index pair, one node per pair of grid points, a new index pair's first one too. */
	@Test
	public void eachGridPointPairIsOneNodeOfItsIndexPair() throws Exception {
		DataTreeNode root = tree(EnumResultType.NextDayCrossGamma, "CrossGamma", "CALCULATION_CCY", CalculationCcy.INDEX_CCY.getName(),
				"SENSITIVITY_EPSILON", "0.0001");
		int pairs = 0;
		for (DataTreeNode group : root.getChildNodes()) {
			for (DataTreeNode indexPair : group.getChildNodes()) {
				List<String> gpts = new ArrayList<String>();
				for (DataTreeNode gpt : indexPair.getChildNodes()) {
					assertTrue(group.getNodeId() + " > " + indexPair.getNodeId() + " > " + gpt.getNodeId(), !gpts.contains(gpt.getNodeId()));
					gpts.add(gpt.getNodeId());
				}
				pairs += gpts.size();
			}
		}
		assertTrue(pairs > 0);
	}

	/** Cross vega gamma: a volatility's cells carry their own labels, also where the volatility before had the same cell ids. */
	@Test
	public void eachVolatilitysCellsShowTheirOwnLabels() throws Exception {
		DataTreeNode root = tree(EnumResultType.NextDayCrossVegaGamma, "CrossVegaGamma", "SENSITIVITY_EPSILON", "0.01",
				"COMP_VEGA_FOR_VOL_ADJUSTMENTS", "No");
		// the EUR option (FX Options) follows the CDS (Credit Trading) on ALPHA_CORP-CDS.VOL, whose first cells have the same ids
		DataTreeNode option = child(child(root, "FX Options"), "EUR-ESTR.VOL | EUR-ESTR.VOL");
		assertEquals("3M | ATM", option.getChildNodes().get(0).getNodeId());
		assertEquals("3M | 25D", option.getChildNodes().get(0).getChildNodes().get(0).getNodeId());
	}

	/**
	 * Vega on the parallel volatility vega (no grid points): under each currency, portfolio and volatility the
	 * deals sit in the Dimension node, which carries their total.
	 */
	@Test
	public void parallelVegaDealsSitUnderTheirDimension() throws Exception {
		DataTreeNode root = tree(EnumResultType.ParallelVolatilityVega, "Vega", "SENSITIVITY_EPSILON", "0.01",
				"COMP_VEGA_FOR_VOL_ADJUSTMENTS", "No");
		DataTreeNode vol = child(child(child(root, "USD"), "Rates Trading"), "USD-SOFR.CAPVOL");
		assertEquals(1, vol.getChildNodes().size());
		DataTreeNode dimension = child(vol, "0");
		assertEquals(3, dimension.getChildNodes().size());
		assertEquals(vol.getDataRow().get(1).getValue(), dimension.getDataRow().get(1).getValue());
	}
}
