package com.fennerix.risk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.util.XMLUtilities;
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
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.SavedDataManager;

/**
 * A report run as a user runs it behind the licence check: the report registered as
 * PluginManager.loadPluggables registers a licensed one, a configuration made from the report's
 * template (each value entered into a field the template offers), saved, run by RiskPakExecution,
 * and its saved data read back. Options: the folder the configuration is saved in (the workspace by
 * default), a market date to run on (set before the run and restored after it), a check that the
 * CSV holds one line per row of the saved data, the table view output.
 */
public final class ReportRun {

	/** Yearly dates over seven years from the seed's business day (11 Dec 2026). */
	public static final String[] YEARLY = { "Start", "Dec 11, 2026", "End", "Dec 11, 2033", "Increment", "1y" };

	private final String report;
	private final String name;
	/**
	 * Keyed by "type|fieldName". Values set again for the same key are appended, not replaced. The
	 * linked map keeps leftovers in the order they were set.
	 */
	private final Map<String, List<ConfigurationFieldValue>> values = new LinkedHashMap<String, List<ConfigurationFieldValue>>();
	private DirectoryPath folder = DirectoryPath.WORKSPACE;
	private String project;
	private Date marketDate;
	private boolean csvRows;
	private boolean tableView;

	/**
	 * Attaches and registers the plug-in's reports as PluginManager.loadPluggables registers a
	 * licensed plug-in's (the classes its registry entry names), then lets ReportManager take up
	 * their installed templates.
	 */
	public static void register(String plugin) throws Exception {
		TestHome.attach();
		// The report's constructor checks the licence; past it as the Risk2 path does (LicenseEnforcer)
		LicenseManager.getInstance().setRisk2();
		// A report already known by its simple class name is not added again, so every test may
		// call register.
		for (PluginItem item : PluginManager.getInstance().getPlugin(plugin).getItemList()) {
			Class<? extends Reportable> type = Class.forName(item.getClassName()).asSubclass(Reportable.class);
			if (ReportManager.getInstance().getReport(type.getSimpleName()) == null) {
				ReportManager.getInstance().addReport(plugin, type.getDeclaredConstructor().newInstance());
			}
		}
		ReportManager.getInstance().initialize(false);
	}

	/** Attaches and registers one report of the plug-in, as register(plugin) does for all of them. */
	public static void register(String plugin, Class<? extends Reportable> type) throws Exception {
		TestHome.attach();
		LicenseManager.getInstance().setRisk2();
		// Only a report not yet known is added and initialised; a second call for the same class
		// does nothing.
		if (ReportManager.getInstance().getReport(type.getSimpleName()) == null) {
			ReportManager.getInstance().addReport(plugin, type.getDeclaredConstructor().newInstance());
			// as PluginManager does once the pluggables are loaded: the installed templates of the reports
			ReportManager.getInstance().initialize(false);
		}
	}

	public ReportRun(String report, String name) {
		this.report = report;
		this.name = name;
	}

	/** Saves the configuration in this folder of the file system (the workspace by default). */
	public ReportRun in(DirectoryPath folder) {
		this.folder = folder;
		return this;
	}

	/** Saves the configuration in a project of the workspace, as New > Project makes it. */
	public ReportRun inProject(String project) {
		this.project = project;
		return this;
	}

	/** Runs on the universal market data of this day (month 1-12); the market's date is restored after the run. */
	public ReportRun onMarketDate(int year, int month, int day) {
		// Calendar months run from 0. For example, (2026, 12, 11) becomes month 11, which is 11
		// Dec 2026 at local midnight.
		this.marketDate = new GregorianCalendar(year, month - 1, day).getTime();
		return this;
	}

	/**
	 * Checks that the run's CSV holds a header line and one line per row of the saved data, each row followed by the
	 * tables it holds (each as its own CSV, then a blank line).
	 */
	public ReportRun csvRows() {
		this.csvRows = true;
		return this;
	}

	/** Asks for the table view output as well (the template must offer it). */
	public ReportRun tableView() {
		this.tableView = true;
		return this;
	}

	public ReportRun set(ConfigurationFieldType type, String value) {
		// An empty field name keys the value as "type|", which save() gives to the template's
		// field of that type.
		return set(type, "", value);
	}

	/** A value entered into the template's field of this type (and name, for named fields). */
	public ReportRun set(ConfigurationFieldType type, String fieldName, String value) {
		// The single value is one item with an empty key.
		return set(type, fieldName, "", new String[] { "", value });
	}

	/** A value of several keyed items (key, value, key, value ...), e.g. a date sequence. */
	public ReportRun set(ConfigurationFieldType type, String fieldName, String[] items) {
		return set(type, fieldName, "", items);
	}

	/** A value named valueName of keyed items (key, value, key, value ...). */
	public ReportRun set(ConfigurationFieldType type, String fieldName, String valueName, String[] items) {
		return set(type, fieldName, value(valueName, items));
	}

	/** Values (see value(...)) entered into the template's field of this type (and name). */
	public ReportRun set(ConfigurationFieldType type, String fieldName, ConfigurationFieldValue... fieldValues) {
		values.computeIfAbsent(type + "|" + fieldName, k -> new ArrayList<ConfigurationFieldValue>()).addAll(Arrays.asList(fieldValues));
		return this;
	}

	/** A field value named name of keyed items (key, value, key, value ...). */
	public static ConfigurationFieldValue value(String name, String... keysAndValues) {
		List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
		// Items come in pairs; an odd count throws on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			items.add(new ConfigurationValueItem(keysAndValues[i], keysAndValues[i + 1]));
		}
		return new ConfigurationFieldValue(items, name);
	}

	/** The report's template as the report wizard offers it (installed from RiskApplications/resource/xml). */
	public static ConfigurationTemplate template(String report) {
		ConfigurationTemplate template = ReportManager.getInstance().getTemplate(report);
		// Without a registered template the installed file is read, and it must hold a
		// ConfigurationTemplate.
		if (template == null) {
			File file = new File(RiskUtilities.getRiskAppsDirectory(), "resource/xml/template/" + report + ".ict.xml");
			template = (ConfigurationTemplate) XMLUtilities.getInstance().unmarshall(file);
		}
		return template;
	}

	/** Makes the configuration from the template and saves it. */
	public SavedConfiguration save() {
		ConfigurationTemplate template = template(report);
		assertNotNull(report + " template", template);
		// A project takes precedence over the folder when both are given.
		int dirId = project != null ? IOApi.getInstance().getDirectoryNode(project, true).getId()
				: RiskFileSystem.getInstance().getDirectory(folder, true).getId();
		SavedConfiguration saved = ReportCfgManager.getInstance().createConfiguration(report, name, dirId);
		Configuration cfg = saved.getConfiguration();
		// A copy, so the fields set on this run stay as they are and save() can be called again;
		// each template field takes its entry out, and whatever is left names no field of the
		// template.
		Map<String, List<ConfigurationFieldValue>> left = new LinkedHashMap<String, List<ConfigurationFieldValue>>(values);
		for (ConfigurationRequirement field : template.getConfigurationRequirements()) {
			String fieldName = field.getFieldName() == null ? "" : field.getFieldName();
			List<ConfigurationFieldValue> value = left.remove(field.getFieldType() + "|" + fieldName);
			// USER_DEFINED fields are matched by name only; every other field falls back to a
			// value set without a field name.
			if (value == null && !field.getFieldType().toString().startsWith("USER_DEFINED")) {
				// a value given without a field name goes to the template's field of its type
				fieldName = "";
				value = left.remove(field.getFieldType() + "|");
			}
			if (value != null) {
				ConfigurationApi.getInstance().setFieldValue(cfg, field.getFieldType(), fieldName, value);
			}
		}
		// Fails on any value no template field took, for example a misspelt field name or a value
		// set for a type the template lacks.
		assertTrue("fields the template offers: " + left.keySet(), left.isEmpty());
		assertTrue("saved data and csv offered", template.getOutputTypes().containsAll(Arrays.asList(OutputType.SAVE_DATA, OutputType.EXCEL_CSV)));
		OutputInfo output = new OutputInfo();
		output.getOutputTypes().addAll(Arrays.asList(OutputType.SAVE_DATA, OutputType.EXCEL_CSV));
		if (tableView) {
			assertTrue("table view offered", template.getOutputTypes().contains(OutputType.TABLE_VIEW));
			output.getOutputTypes().add(OutputType.TABLE_VIEW);
		}
		output.setFileName(name);
		cfg.setOutput(output);
		// Registered under the file id before the save and again under the id the save returns, so
		// the manager holds it under both.
		ReportCfgManager.getInstance().addConfiguration(saved.getFileId(), saved);
		int fileId = ReportCfgManager.getInstance().saveConfiguration(saved);
		assertTrue("saved with a file id", fileId > 0);
		ReportCfgManager.getInstance().addConfiguration(fileId, saved);
		return saved;
	}

	/** Makes the configuration from the template, saves it and runs it; returns its saved data. */
	public TableAdapter run() {
		if (marketDate == null) {
			return run(save());
		}
		// The market date is changed only around the save and the run. The finally block restores
		// the date and reloads the universal data even when an assertion fails, so later tests see
		// the old date.
		Date today = RiskConstants.getMarketObject().getCurrentDate();
		RiskConstants.getMarketObject().setCurrentDate(marketDate);
		RiskConstants.getMarketObject().loadUniversal();
		try {
			return run(save());
		} finally {
			RiskConstants.getMarketObject().setCurrentDate(today);
			RiskConstants.getMarketObject().loadUniversal();
		}
	}

	private TableAdapter run(SavedConfiguration saved) {
		String fileBase = RiskPakExecution.runReport(saved);
		assertNotNull(report + " ran", fileBase);
		File csv = new File(fileBase + ".csv");
		assertTrue(fileBase + ".csv written", csv.isFile());
		TableAdapter data = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		assertNotNull(report + " saved data", data);
		if (csvRows) {
			List<String> lines;
			try {
				lines = Files.readAllLines(csv.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// The lines themselves are the failure message, so a mismatch shows the whole file.
			assertEquals(lines.toString(), csvLines(data.getTable()), lines.size());
		}
		return data;
	}

	private static int csvLines(Table t) {
		// A header line plus one line per row. For example, 3 rows with one 2-row table in them
		// give 1 + 3 + (1 + 2) + 1 = 8.
		int n = 1 + t.getRowCount();
		for (int row = 0; row < t.getRowCount(); row++) {
			for (int col = 0; col < t.getColumnCount(); col++) {
				// Only non-null table cells count. Each adds its own CSV, with its header, and a
				// blank line.
				if (t.getColumnType(col) == EnumColType.Table && t.getTable(col, row) != null) {
					n += csvLines(t.getTable(col, row)) + 1;
				}
			}
		}
		return n;
	}

	/** The sum of a column of the report's data. */
	public static double sum(TableAdapter data, String column) {
		return sum(data, column, null, null);
	}

	/** The sum of a column of the report's data over the rows where column "where" equals value (null: all). */
	public static double sum(TableAdapter data, String column, String where, Object value) {
		double sum = 0;
		int col = data.getColumnIndex(column);
		for (int row = 0; row < data.getRowCount(); row++) {
			// Values compare as strings: a cell matches only when its string equals
			// String.valueOf(value), and a null value with a where column matches cells showing
			// "null".
			if (where == null || String.valueOf(value).equals(data.getTable().getString(data.getColumnIndex(where), row))) {
				sum += data.getDouble(col, row);
			}
		}
		return sum;
	}

	/** The number of rows where column "where" shows value. */
	public static int count(TableAdapter data, String where, Object value) {
		int n = 0;
		for (int row = 0; row < data.getRowCount(); row++) {
			// Same string comparison as sum: String.valueOf(value) against the cell's string.
			n += String.valueOf(value).equals(data.getTable().getString(data.getColumnIndex(where), row)) ? 1 : 0;
		}
		return n;
	}
}
