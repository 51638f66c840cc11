package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.PluginItem;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.PluginManager;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.Reportable;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.SavedDataManager;

/**
 * A sensitivity report run as a user runs it behind the licence check: the part's reports
 * registered as PluginManager.loadPluggables registers a licensed plug-in's, a configuration made
 * from the report's template (each value entered into a field the template offers), saved, run by
 * RiskPakExecution, and its saved data read back.
 */
final class SensitivityRun {

	static final String[] YEARLY = { "Start", "Dec 11, 2026", "End", "Dec 11, 2033", "Increment", "1y" };

	private final String report;
	private final String name;
	private final Map<String, List<ConfigurationFieldValue>> values = new LinkedHashMap<String, List<ConfigurationFieldValue>>();

	static void register() throws Exception {
		TestHome.attach();
		// The report's constructor checks the licence; past it as the Risk2 path does
		LicenseManager.getInstance().setRisk2();
		for (PluginItem item : PluginManager.getInstance().getPlugin("SensitivityAnalysis").getItemList()) {
			Class<? extends Reportable> type = Class.forName(item.getClassName()).asSubclass(Reportable.class);
			if (ReportManager.getInstance().getReport(type.getSimpleName()) == null) {
				ReportManager.getInstance().addReport("SensitivityAnalysis", type.getDeclaredConstructor().newInstance());
			}
		}
		ReportManager.getInstance().initialize(false);
	}

	SensitivityRun(String report, String name) {
		this.report = report;
		this.name = name;
	}

	SensitivityRun set(ConfigurationFieldType type, String value) {
		return set(type, "", value);
	}

	SensitivityRun set(ConfigurationFieldType type, String fieldName, String value) {
		return set(type, fieldName, "", new String[] { "", value });
	}

	/** A value named valueName of keyed items (key, value, key, value ...). */
	SensitivityRun set(ConfigurationFieldType type, String fieldName, String valueName, String[] items) {
		List<ConfigurationValueItem> valueItems = new ArrayList<ConfigurationValueItem>();
		for (int i = 0; i < items.length; i += 2) {
			valueItems.add(new ConfigurationValueItem(items[i], items[i + 1]));
		}
		values.computeIfAbsent(type + "|" + fieldName, k -> new ArrayList<ConfigurationFieldValue>())
				.add(new ConfigurationFieldValue(valueItems, valueName));
		return this;
	}

	/** Makes the configuration from the template, saves it and runs it; returns its saved data. */
	TableAdapter run() {
		ConfigurationTemplate template = ReportManager.getInstance().getTemplate(report);
		assertNotNull(report + " template", template);
		int dirId = RiskFileSystem.getInstance().getDirectory(DirectoryPath.WORKSPACE, true).getId();
		SavedConfiguration saved = ReportCfgManager.getInstance().createConfiguration(report, name, dirId);
		Configuration cfg = saved.getConfiguration();
		Map<String, List<ConfigurationFieldValue>> left = new LinkedHashMap<String, List<ConfigurationFieldValue>>(values);
		for (ConfigurationRequirement field : template.getConfigurationRequirements()) {
			String fieldName = field.getFieldName() == null ? "" : field.getFieldName();
			List<ConfigurationFieldValue> value = left.remove(field.getFieldType() + "|" + fieldName);
			if (value != null) {
				ConfigurationApi.getInstance().setFieldValue(cfg, field.getFieldType(), fieldName, value);
			}
		}
		assertTrue("fields the template offers: " + left.keySet(), left.isEmpty());
		OutputInfo output = new OutputInfo();
		output.getOutputTypes().addAll(Arrays.asList(OutputType.SAVE_DATA, OutputType.EXCEL_CSV));
		output.setFileName(name);
		cfg.setOutput(output);
		ReportCfgManager.getInstance().addConfiguration(saved.getFileId(), saved);
		assertTrue("saved", ReportCfgManager.getInstance().saveConfiguration(saved) > 0);

		String fileBase = RiskPakExecution.runReport(saved);
		assertNotNull(report + " ran", fileBase);
		assertTrue(fileBase + ".csv written", new File(fileBase + ".csv").isFile());
		TableAdapter data = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		assertNotNull(report + " saved data", data);
		return data;
	}

	/** The sum of a column of the report's data over the rows where column "where" equals value (null: all). */
	static double sum(TableAdapter data, String column, String where, Object value) {
		double sum = 0;
		int col = data.getColumnIndex(column);
		for (int row = 0; row < data.getRowCount(); row++) {
			if (where == null || String.valueOf(value).equals(data.getTable().getString(data.getColumnIndex(where), row))) {
				sum += data.getDouble(col, row);
			}
		}
		return sum;
	}

	/** The number of rows where column "where" shows value. */
	static int count(TableAdapter data, String where, Object value) {
		int n = 0;
		for (int row = 0; row < data.getRowCount(); row++) {
			n += String.valueOf(value).equals(data.getTable().getString(data.getColumnIndex(where), row)) ? 1 : 0;
		}
		return n;
	}
}
