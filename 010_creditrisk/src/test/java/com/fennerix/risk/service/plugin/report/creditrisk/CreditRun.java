package com.fennerix.risk.service.plugin.report.creditrisk;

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
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.Reportable;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.SavedDataManager;

/**
 * A credit risk report run as a user runs it behind the licence check: registered under the "CreditRisk" plug-in as
 * PluginManager.loadPluggables registers a licensed one, a configuration made from the report's template (each
 * value entered into a field the template offers), saved, run by RiskPakExecution, its saved data read back.
 */
final class CreditRun {

	private final String report;
	private final String name;
	private final Map<String, List<ConfigurationFieldValue>> values = new LinkedHashMap<String, List<ConfigurationFieldValue>>();

	static void register(Class<? extends Reportable> type) throws Exception {
		TestHome.attach();
		LicenseManager.getInstance().setRisk2();
		if (ReportManager.getInstance().getReport(type.getSimpleName()) == null) {
			ReportManager.getInstance().addReport("CreditRisk", type.getDeclaredConstructor().newInstance());
			// as PluginManager does once the pluggables are loaded: the installed templates of the reports
			ReportManager.getInstance().initialize(false);
		}
	}

	CreditRun(String report, String name) {
		this.report = report;
		this.name = name;
	}

	CreditRun set(ConfigurationFieldType type, String value) {
		return set(type, "", value);
	}

	CreditRun set(ConfigurationFieldType type, String fieldName, String value) {
		return set(type, fieldName, "", new String[] { "", value });
	}

	/** A value named valueName of keyed items (key, value, key, value ...). */
	CreditRun set(ConfigurationFieldType type, String fieldName, String valueName, String[] items) {
		List<ConfigurationValueItem> valueItems = new ArrayList<ConfigurationValueItem>();
		for (int i = 0; i < items.length; i += 2) {
			valueItems.add(new ConfigurationValueItem(items[i], items[i + 1]));
		}
		values.computeIfAbsent(type + "|" + fieldName, k -> new ArrayList<ConfigurationFieldValue>())
				.add(new ConfigurationFieldValue(valueItems, valueName));
		return this;
	}

	/** The report's template as the report wizard offers it (installed from RiskApplications/resource/xml). */
	static ConfigurationTemplate template(String report) {
		return ReportManager.getInstance().getTemplate(report);
	}

	/** Makes the configuration from the template and saves it. */
	SavedConfiguration save() {
		ConfigurationTemplate template = template(report);
		assertNotNull(report + " template", template);
		int dirId = RiskFileSystem.getInstance().getDirectory(DirectoryPath.USER, true).getId();
		SavedConfiguration saved = ReportCfgManager.getInstance().createConfiguration(report, name, dirId);
		Configuration cfg = saved.getConfiguration();
		Map<String, List<ConfigurationFieldValue>> left = new LinkedHashMap<String, List<ConfigurationFieldValue>>(values);
		for (ConfigurationRequirement field : template.getConfigurationRequirements()) {
			String fieldName = field.getFieldType().toString().startsWith("USER_DEFINED") ? field.getFieldName() : "";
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
		return saved;
	}

	/** Makes the configuration from the template, saves it, runs it; returns its saved data. */
	TableAdapter run() {
		SavedConfiguration saved = save();
		String fileBase = RiskPakExecution.runReport(saved);
		assertNotNull(report + " ran", fileBase);
		assertTrue(fileBase + ".csv written", new File(fileBase + ".csv").isFile());
		TableAdapter data = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		assertNotNull(report + " saved data", data);
		return data;
	}
}
