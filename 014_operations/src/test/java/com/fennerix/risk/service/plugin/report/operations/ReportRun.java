package com.fennerix.risk.service.plugin.report.operations;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationTemplate;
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
 * A report run as a user runs it behind the licence check: the report registered as
 * PluginManager.loadPluggables registers a licensed one, a configuration made from the report's
 * template (each value entered into a field the template offers), saved, run by RiskPakExecution,
 * and its saved data read back.
 */
public final class ReportRun {

	private final String report;
	private final String name;
	private final Map<String, List<ConfigurationFieldValue>> values = new LinkedHashMap<String, List<ConfigurationFieldValue>>();

	/**
	 * Attaches and registers the plug-in's reports as PluginManager.loadPluggables registers a
	 * licensed plug-in's (the classes its registry entry names), then lets ReportManager take up
	 * their installed templates.
	 */
	public static void register(String plugin) throws Exception {
		TestHome.attach();
		// The report's constructor checks the licence; past it as the Risk2 path does (LicenseEnforcer)
		LicenseManager.getInstance().setRisk2();
		for (PluginItem item : PluginManager.getInstance().getPlugin(plugin).getItemList()) {
			Class<? extends Reportable> type = Class.forName(item.getClassName()).asSubclass(Reportable.class);
			if (ReportManager.getInstance().getReport(type.getSimpleName()) == null) {
				ReportManager.getInstance().addReport(plugin, type.getDeclaredConstructor().newInstance());
			}
		}
		ReportManager.getInstance().initialize(false);
	}

	public ReportRun(String report, String name) {
		this.report = report;
		this.name = name;
	}

	/** A value entered into the template's field of this type (and name, for user-defined fields). */
	public ReportRun set(ConfigurationFieldType type, String fieldName, String value) {
		return set(type, fieldName, new String[] { "", value });
	}

	/** A value of several keyed items (key, value, key, value ...), e.g. a date sequence. */
	public ReportRun set(ConfigurationFieldType type, String fieldName, String[] items) {
		List<ConfigurationValueItem> valueItems = new ArrayList<ConfigurationValueItem>();
		for (int i = 0; i < items.length; i += 2) {
			valueItems.add(new ConfigurationValueItem(items[i], items[i + 1]));
		}
		String key = type + "|" + fieldName;
		if (!values.containsKey(key)) {
			values.put(key, new ArrayList<ConfigurationFieldValue>());
		}
		values.get(key).add(new ConfigurationFieldValue(valueItems, ""));
		return this;
	}

	public ReportRun set(ConfigurationFieldType type, String value) {
		return set(type, "", value);
	}

	/** Makes the configuration from the template, saves it and runs it; returns its saved data. */
	public TableAdapter run() {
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
		output.getOutputTypes().addAll(template.getOutputTypes());
		assertTrue("saved data and csv offered", output.getOutputTypes().containsAll(Arrays.asList(OutputType.SAVE_DATA, OutputType.EXCEL_CSV)));
		output.setFileName(name);
		cfg.setOutput(output);
		ReportCfgManager.getInstance().addConfiguration(saved.getFileId(), saved);
		int fileId = ReportCfgManager.getInstance().saveConfiguration(saved);
		assertTrue("saved with a file id", fileId > 0);

		String fileBase = RiskPakExecution.runReport(saved);
		assertNotNull(report + " ran", fileBase);
		assertTrue(fileBase + ".csv written", new File(fileBase + ".csv").isFile());
		TableAdapter data = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		assertNotNull(report + " saved data", data);
		return data;
	}

	/** The sum of a column of the report's data. */
	public static double sum(TableAdapter data, String column) {
		double sum = 0;
		int col = data.getColumnIndex(column);
		for (int row = 0; row < data.getRowCount(); row++) {
			sum += data.getDouble(col, row);
		}
		return sum;
	}
}
