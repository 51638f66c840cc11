package com.fennerix.risk.service.plugin.report.pnlanalysis.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.PluginItem;
import com.fennerix.risk.service.plugin.PluginManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.Reportable;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.SavedDataManager;

/**
 * The P&L reports behind the licence check: registered from the plug-in registry entry as
 * PluginManager.loadPluggables does for a licensed plug-in, configured from their templates, saved
 * and run by RiskPakExecution on the stand-in's saved EOD runs (simulation 'EOD P&L': FX Options on
 * 10 and 11 Dec 2026, Credit Trading on 11 Dec only).
 */
public class PnLReportsTest {

	@BeforeClass
	public static void attach() throws Exception {
		TestHome.attach();
		// The report's constructor checks the licence; past it as the Risk2 path does (LicenseEnforcer)
		LicenseManager.getInstance().setRisk2();
		for (PluginItem item : PluginManager.getInstance().getPlugin("PnLAnalysis").getItemList()) {
			Reportable report = Class.forName(item.getClassName()).asSubclass(Reportable.class).getDeclaredConstructor().newInstance();
			ReportManager.getInstance().addReport("PnLAnalysis", report);
		}
		// templates are kept for registered reports only, as after PluginManager.reloadPluggables
		ReportManager.getInstance().initialize(false);
	}

	static ConfigurationFieldValue value(String name, String... keysAndValues) {
		List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			items.add(new ConfigurationValueItem(keysAndValues[i], keysAndValues[i + 1]));
		}
		return new ConfigurationFieldValue(items, name);
	}

	/**
	 * A configuration made from the report's template: each value goes to the template's field of
	 * that type (and name), the outputs are the template's; then it is saved in the workspace.
	 * Values are pairs of a "TYPE" or "TYPE/Field Name" key and a String or list of field values.
	 */
	static SavedConfiguration configure(String report, String name, Object... values) {
		ConfigurationTemplate template = ReportManager.getInstance().getTemplate(report);
		assertNotNull("template of " + report, template);
		SavedConfiguration saved = ReportCfgManager.getInstance().createConfiguration(report, name, -1);
		Configuration cfg = saved.getConfiguration();
		for (int i = 0; i < values.length; i += 2) {
			String[] key = ((String) values[i]).split("/");
			ConfigurationRequirement req = null;
			for (ConfigurationRequirement r : template.getConfigurationRequirements()) {
				if (r.getFieldType().name().equals(key[0]) && (key.length == 1 || key[1].equals(r.getFieldName()))) {
					req = r;
				}
			}
			assertNotNull(report + " template field " + values[i], req);
			if (values[i + 1] instanceof String) {
				CfgUtilities.setFieldValue(cfg, req.getFieldType(), req.getFieldName(), "", (String) values[i + 1]);
			} else {
				@SuppressWarnings("unchecked")
				List<ConfigurationFieldValue> list = (List<ConfigurationFieldValue>) values[i + 1];
				CfgUtilities.setFieldValue(cfg, req.getFieldType(), req.getFieldName(), "", list);
			}
		}
		OutputInfo output = new OutputInfo();
		output.getOutputTypes().addAll(template.getOutputTypes());
		output.setFileName(name);
		cfg.setOutput(output);
		saved.setDirectoryId(RiskFileSystem.getInstance().getDirectory(DirectoryPath.WORKSPACE, true).getId());
		ReportCfgManager.getInstance().addConfiguration(saved.getFileId(), saved);
		int fileId = ReportCfgManager.getInstance().saveConfiguration(saved);
		assertTrue("saved with a file id", fileId > 0);
		ReportCfgManager.getInstance().addConfiguration(fileId, saved);
		return saved;
	}

	/** Runs as the report worker does; returns the saved data of the run (also checks the CSV). */
	static TableAdapter run(SavedConfiguration saved) throws Exception {
		String fileBase = RiskPakExecution.runReport(saved);
		assertNotNull(fileBase);
		List<String> csv = Files.readAllLines(new File(fileBase + ".csv").toPath());
		TableAdapter data = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		assertNotNull("saved data", data);
		assertEquals(csv.toString(), data.getRowCount() + 1, csv.size());
		return data;
	}

	static Table savedRun(int runId) {
		return RiskConstants.getSimulation().retrieveSimulationResults(runId).get(0).getResultsForClass(EnumResultClass.Tran);
	}

	static double value(Table t, int deal, EnumResultType type) {
		for (int r = 0; r < t.getRowCount(); r++) {
			if (t.getInt("deal_num", r) == deal) {
				return t.getDouble("" + type.getValue(), r);
			}
		}
		throw new AssertionError("no deal " + deal);
	}

	@Test
	public void profitLossSummaryComparesTheSavedEodRuns() throws Exception {
		// Credit Trading has no saved run on the prior business day: the program skips it
		SavedConfiguration saved = configure("ProfitLossSummary", "P&L FX", "PORTFOLIOS", "FX Options,Credit Trading",
				"START_DATE", "Dec 11, 2026", "SIM_RUN_TYPE", "1");
		TableAdapter data = run(saved);
		System.out.println(data.getTable());

		Table today = savedRun(5);
		Table yesterday = savedRun(4);
		assertEquals(2, data.getRowCount());
		for (int row = 0; row < data.getRowCount(); row++) {
			int deal = data.getInt(data.getColumnIndex("deal_num"), row);
			assertEquals("FX Options", data.getString(data.getColumnIndex("group"), row));
			assertEquals(value(today, deal, EnumResultType.BaseMtm), data.getDouble(data.getColumnIndex("pv"), row), 1e-6);
			assertEquals(value(yesterday, deal, EnumResultType.BaseMtm), data.getDouble(data.getColumnIndex("pv_yest"), row), 1e-6);
			assertEquals(value(today, deal, EnumResultType.BaseUnrealizedPnlMtd), data.getDouble(data.getColumnIndex("pnl_mtd"), row), 1e-6);
			double total = value(today, deal, EnumResultType.BaseUnrealizedPnl);
			assertEquals(total, data.getDouble(data.getColumnIndex("pnl_total"), row), 1e-6);
			// not traded today: all of the total is old P&L
			assertEquals(total, data.getDouble(data.getColumnIndex("pnl"), row), 1e-6);
			assertEquals(0.0, data.getDouble(data.getColumnIndex("pnl_new"), row), 1e-9);
		}
	}

	@Test
	public void profitLossExplainedSplitsTheUnrealizedPnlByDeal() throws Exception {
		// Credit Trading has no saved run on the prior business day: the program skips it
		SavedConfiguration saved = configure("ProfitLossExplained", "PLX FX", "PORTFOLIOS", "FX Options,Credit Trading",
				"START_DATE", "Dec 11, 2026", "SIM_RUN_TYPE", "1", "PLX_REPORT_TYPE", "0");
		TableAdapter data = run(saved);
		// the program's table of tables: row 1 holds the P&L table (row 0) and the grid point table (row 1)
		TableAdapter pnl = data.getTable(0, 1).getTable(0, 0);
		System.out.println(pnl.getTable());

		Table today = savedRun(5);
		assertEquals(2, pnl.getRowCount());
		for (int row = 0; row < pnl.getRowCount(); row++) {
			int deal = pnl.getInt(pnl.getColumnIndex("deal_num"), row);
			assertEquals("FX Options", pnl.getString(pnl.getColumnIndex("pfolio"), row));
			assertEquals(deal == 1003 ? "Fx" : "FxOption", pnl.getString(pnl.getColumnIndex("toolset"), row));
			double mtm = value(today, deal, EnumResultType.BaseMtm);
			assertEquals(mtm, pnl.getDouble(pnl.getColumnIndex("base_mtm"), row), 1e-6);
			assertEquals(value(today, deal, EnumResultType.BaseUnrealizedPnl), pnl.getDouble(pnl.getColumnIndex("unrealized_pnl"), row), 1e-6);
			double explained = pnl.getDouble(pnl.getColumnIndex("explained_pnl"), row);
			assertEquals(pnl.getDouble(pnl.getColumnIndex("theta"), row), explained, 1e-9);
			assertEquals(mtm - explained, pnl.getDouble(pnl.getColumnIndex("variance"), row), 1e-6);
			assertTrue(explained != 0.0);
		}
	}
}
