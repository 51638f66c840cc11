package com.fennerix.risk.service.plugin.report;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.File;
import com.fennerix.openrisk.io.Serializable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.DataRowConfiguration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.FSUtilities;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.service.plugin.VersionManager;
import com.fennerix.risk.util.RiskUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Singleton registry of report plugins, their configuration templates and the lookup caches built
 * from them. All state sits in static fields, so every caller shares one set of maps.
 */
public class ReportManager {

	/** Name of the table that stores the report type. */
	private static final String REPORT_TYPE_FILE = "ReportTypeTable";
	private static final ReportManager reportManager = new ReportManager();
	/**
	 * Keyed by the template's parent name, which has to match a key in reports for initialize to
	 * keep it.
	 */
	private static Map<String, ConfigurationTemplate> templates = new HashMap<>();
	/**
	 * Keyed by the report class's simple name (the report type); addReport never lets a later
	 * plugin replace the first one registered under a type.
	 */
	private static Map<String, Reportable> reports = new HashMap<>();
	/**
	 * Reverse lookup from a report's display string (toString) to the plugin that registered it.
	 */
	private static Map<String, String> pluginNames = new HashMap<>();
	/**
	 * A TreeMap, so getReportPlugins returns plugin names in sorted order.
	 */
	private static Map<String, List<String>> pluginItems = new TreeMap<>();
	/** Map containing report identifier (key) and its data row configuration (value). */
	private static Map<String, DataRowConfiguration> dataRowCfgs = new HashMap<>();
	/**
	 * Built once, on the first call to getQueryBasedReportList, and never cleared, so templates
	 * added afterwards do not show up in it.
	 */
	private static List<String> queryBasedReportList = new ArrayList<>();
	/** Map containing configuration id as key and the report type as value. */
	private static Map<Integer, String> reportTypeMap = new HashMap<>();
	/** Map containing full report name as key and report type as value. */
	private static Map<String, String> reportsMap = new TreeMap<>();
	/** Map containing report type as key and full report name as value. */
	private static Map<String, String> reverseReportsMap = new TreeMap<>();
	/**
	 * reportNames and reportTypes are filled in the same loop and stay index-aligned;
	 * getAvailableReportsMap depends on entry i of one matching entry i of the other.
	 */
	private static List<String> reportNames = new ArrayList<>();
	private static List<String> reportTypes = new ArrayList<>();
	/**
	 * Flag indicating if the report type map has been modified; in such a case, if the
	 * change has not been saved to the database, saving operation should be performed.
	 */
	private static boolean hasReportTypeMapChanged = false;
	/**
	 * An instance field, while every map is static; it records only that initialize has run.
	 */
	private boolean initialized = false;

	private ReportManager() { }

	public static ReportManager getInstance() {
		return reportManager;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * This method is responsible for populating the internal list that associates
	 * report plugins to their respective configuration templates, registering each
	 * template with the version manager.
	 *
	 * @param skipTemplatePopulation if true, the method will not load the templates;
	 * 		false otherwise
	 */
	public void initialize(boolean skipTemplatePopulation) {

		// Templates are always cleared, even when population is skipped, so a skipped initialize
		// leaves the manager with no templates.
		templates.clear();
		if (!skipTemplatePopulation) {
			Collection<ConfigurationTemplate> allTemplates = RiskUtilities.getConfigurationTemplates();
			for (ConfigurationTemplate template : allTemplates) {
				String reportName = template.getParentName();
				// Reports must already be registered through addReport before this runs; a
				// template whose parent report is unknown is dropped.
				if (reports.containsKey(reportName)) {
					// Add template to the respective lists, only if the report plugin exists
					if (VersionManager.getInstance().addTemplate(reportName, "Report",
						getReport(reportName).getVersion(), template.getVersion())) {
						// A template is kept only when the version manager accepts it; if
						// addTemplate returns false, the report has no template here.
						templates.put(reportName, template);
					}
				}
			}
		}
		initialized = true;
	}

	/**
	 * Clears the report caches but not templates, dataRowCfgs, queryBasedReportList or
	 * reportTypeMap, so those can still hold entries for reports that are gone.
	 */
	public void clearReports() {
		reports.clear();
		pluginItems.clear();
		pluginNames.clear();
		reportsMap.clear();
		reverseReportsMap.clear();
		reportNames.clear();
		reportTypes.clear();
		DecommissionManager.getInstance().clearMap();
	}

	/**
	 * First one wins: a second template for the same item is ignored and false is returned.
	 */
	public boolean addTemplate(String onItem, ConfigurationTemplate template) {

		boolean added = false;
		if (!templates.containsKey(onItem)) {
			templates.put(onItem, template);
			added = true;
		}
		return added;
	}

	public ConfigurationTemplate getTemplate(String reportType) {
		return !templates.containsKey(reportType) ? null : templates.get(reportType);
	}

	public ConfigurationTemplate getTemplateS(String sName) {
		return RiskUtilities.getConfigurationTemplate(sName);
	}

	/**
	 * @see #getDataRowConfiguration(String)
	 */
	public void loadDataRowConfigurations() {
		// Load only once, keeping just the configurations of known reports
		if (dataRowCfgs.isEmpty()) {
			// Runs only while the cache is empty, so it loads once; if no configuration matches a
			// known report, it loads again on every call.
			for (Map.Entry<String, DataRowConfiguration> entry : RiskUtilities.getDataRowConfigurations()
				.entrySet()) {
				String key = entry.getKey();
				if (reports.containsKey(key))
					dataRowCfgs.put(key, entry.getValue());
			}
		}
	}

	/**
	 * Data row configuration defines the columns for the report table and the context menu items
	 * which are valid for the report.<br>
	 * <br>
	 * This method loads the data row configurations if required to the internal map.
	 *
	 * @param reportType the type of the report for which the row configuration has to be
	 * 		returned.
	 *
	 * @return null the if row configuration does not exists, the row configuration itself
	 * 		otherwise
	 */
	public DataRowConfiguration getDataRowConfiguration(String reportType) {

		// Make sure configs are up
		loadDataRowConfigurations();
		// And process
		return !dataRowCfgs.containsKey(reportType) ? null : dataRowCfgs.get(reportType);
	}

	/**
	 * Getter for the internal map of data row configurations.
	 *
	 * @return the internal map of data row configurations
	 */
	public Map<String, DataRowConfiguration> getDataRowConfigurations() {

		// Returns the live internal map, not a copy, so callers' changes affect every lookup.
		loadDataRowConfigurations();
		return dataRowCfgs;
	}

	public boolean addReport(String sPluginName, Reportable onReport) {
		boolean isAdded = false;
		// The report type key is the simple class name. Two plugins with same-named classes in
		// different packages collide, and the second is rejected.
		String reportType = onReport.getClass().getSimpleName();
		if (!reports.containsKey(reportType)) {
			reports.put(reportType, onReport);
			isAdded = true;

			DecommissionManager.getInstance().addReport(onReport);

			// Create an entry for all reports grouped by plugin
			List<String> lPluginItems;
			// The list is created the first time a plugin registers a report and appended to after
			// that, keeping registration order within each plugin.
			lPluginItems = pluginItems.containsKey(sPluginName) ? pluginItems.get(sPluginName) : new ArrayList<String>();
			lPluginItems.add(onReport.toString());
			pluginItems.put(sPluginName, lPluginItems);
			// And a reverse lookup map, used to provide us data for the report tree
			pluginNames.put(onReport.toString(), sPluginName);
			// The name lists and maps are built from reports on the next ask
			reportsMap.clear();
			reverseReportsMap.clear();
			reportNames.clear();
			reportTypes.clear();
		}
		return isAdded;
	}

	public Reportable getReport(String reportName) {
		return !reports.containsKey(reportName) ? null : reports.get(reportName);
	}

	public Map<String, ConfigurationTemplate> getTemplates() {
		return templates;
	}

	public Map<String, Reportable> getReports() {
		return reports;
	}

	public List<String> getPluginItems(String sPluginName) {
		return pluginItems.get(sPluginName);
	}

	public Collection<String> getReportPlugins() {
		return pluginItems.keySet();
	}

	public List<Reportable> getReportList() {
		return new ArrayList<Reportable>(reports.values());
	}

	public String getPluginName(String reportTypeName) {
		// Cuts the name just before "[", also dropping the character in front of it. For "Risk
		// [X]" this gives "Risk". A name that starts with "[" makes substring(0, -1) throw.
		String reportType = !reportTypeName.contains("[") ? reportTypeName : reportTypeName.substring(0, reportTypeName.indexOf("[") - 1);
		return pluginNames.get(reportType);
	}

	public String getPluginPackage(String reportType) {
		Reportable report = reports.get(reportType);
		if (report == null)
			return null;
		String packageName = report.getClass().getPackage().getName();
		// Keeps only the last package segment. For "a.b.reports" this gives "reports"; a name with
		// no dot is returned whole.
		return  packageName == null ? null : packageName.substring(packageName.lastIndexOf('.')+1);
	}

	/**
	 * Returns a map of key-value pairs, where the key is the unique report name and the
	 * value is a corresponding report type.
	 *
	 * @return a map of key-value pairs, where the key is the unique report name and the
	 * 		value is a corresponding report type
	 */
	public Map<String, String> getAvailableReportsMap() {

		// Filled only while empty; clearReports and addReport empty it.
		if (reportsMap.isEmpty()) {
			List<String> uniqueNames = getAvailableReportNames(true);
			List<String> types = getAvailableReportNames(false);
			// Relies on both lists being the same length and in the same order, which holds
			// because getAvailableReportNames fills them together.
			for (int i = 0; i < uniqueNames.size(); i++) {
				reportsMap.put(uniqueNames.get(i), types.get(i));
				reverseReportsMap.put(types.get(i), uniqueNames.get(i));
			}
		}
		return reportsMap;
	}

	/**
	 * Returns a map of key-value pairs, where the key is a report type and the value is
	 * the corresponding report name.
	 *
	 * @return a map of key-value pairs, where the key is a report type and the value is
	 * 		the corresponding report name
	 */
	public Map<String, String> getReverseAvailableReportsMap() {

		// Builds both maps together, the same way getAvailableReportsMap does, so whichever is
		// requested first fills the other too.
		if (reverseReportsMap.isEmpty()) {
			List<String> uniqueNames = getAvailableReportNames(true);
			List<String> types = getAvailableReportNames(false);
			for (int i = 0; i < uniqueNames.size(); i++) {
				reportsMap.put(uniqueNames.get(i), types.get(i));
				reverseReportsMap.put(types.get(i), uniqueNames.get(i));
			}
		}
		return reverseReportsMap;
	}

	/**
	 * Getter for the list of report names available to the user. If there is no valid
	 * report defined, the returned list is empty.
	 *
	 * @param uniqueNames true to return the report names, false to return the report
	 * 		types
	 *
	 * @return the list of report names available
	 */
	public List<String> getAvailableReportNames(boolean uniqueNames) {

		// Appends only when one of the lists is empty. If only one were empty, the other would get
		// duplicate entries.
		if (reportNames.isEmpty() || reportTypes.isEmpty()) {
			for (Reportable report : reports.values()) {
				// On version 2, ignore reports that are not supported through the current version
				if (!RiskUtilities.isCurrentVersion(RiskUtilities.VERSION_2) ||
					RiskUtilities.isCurrentVersion(report.getSupportedThroughVersion())) {
					// Version filter: when the current version is "2", a report is listed only if
					// its supported-through version is current too. On any other version every
					// report is listed.
					reportNames.add(report.toString());
					reportTypes.add(report.getClass().getSimpleName());
				}
			}
		}
		return uniqueNames? reportNames : reportTypes;
	}

	/**
	 * Check if a particular report type represents an available report.
	 *
	 * @param reportType the type of report to verify
	 *
	 * @return true if the report is available, false otherwise
	 */
	public boolean isAvailableReport(String reportType) {
		// Compares against report types (simple class names), not display names.
		return getAvailableReportNames(false).contains(reportType);
	}

	public List<Configuration> getConfigurations(String reportType) {
		Reportable report = reports.get(reportType);
		if (report == null)
			return null;
		return new ArrayList<Configuration>(report.getConfigurations().values());
	}

	public List<String> getConfigurationNames(String reportType) {
		Reportable report = reports.get(reportType);
		if (report == null)
			return null;
		return new ArrayList<String>(report.getConfigurations().keySet());
	}

	public boolean hasConfigurations(String reportType) {
		Reportable report = reports.get(reportType);
		if (report == null)
			return false;
		return !report.getConfigurations().isEmpty();
	}

	public void removeConfiguration(String reportName, String cfgName) {
		Reportable report = reports.get(reportName);
		if (report != null)
			report.removeCfg(cfgName);
	}

	/**
	 * Tries to locate the report using the provided report type. If there is
	 * no match to the report, the method will return false. Otherwise it will return the
	 * {@link Reportable#isRunExclusive()} method's response.
	 *
	 * @param reportType the report type to try to locate
	 *
	 * @return false if the report does not exist or the method
	 * {@link Reportable#isRunExclusive() isRunExclusive} returns false; true otherwise.
	 */
	public boolean isReportRunExclusive (String reportType) {

		boolean isRunExclusive = false;
		if (reports.containsKey(reportType))
			isRunExclusive = reports.get(reportType).isRunExclusive();
		return isRunExclusive;
	}

	public void updateReportTypeMap() {

		// Writes only when the map is marked dirty, so calling this repeatedly costs nothing until
		// getReportType or initReportTypeTable changes the map.
		if (hasReportTypeMapChanged) {

			TableAdapter reportTbl = new TableAdapter();
			// These column names must match the ones initReportTypeTable reads back.
			int cfgIdCol = reportTbl.addColumn("Cfg File Id", EnumColType.Int);
			int reportTypeCol = reportTbl.addColumn("Report Type", EnumColType.String);
			for (Map.Entry<Integer, String> typeEntry : reportTypeMap.entrySet()) {
				int row = reportTbl.addRows(1);
				reportTbl.setInt(cfgIdCol, row, typeEntry.getKey());
				reportTbl.setString(reportTypeCol, row, typeEntry.getValue());
			}
			// Save table to db as a serialized object
			Directory rootDir = RiskFileSystem.getInstance().getRootDirectory();
			// Creates the stored table the first time; after that it overwrites the existing file.
			if (!rootDir.containsFile(REPORT_TYPE_FILE))
				rootDir.createNewFile(REPORT_TYPE_FILE, (Serializable)reportTbl.getTable());
			else
				rootDir.getFile(REPORT_TYPE_FILE).save(reportTbl.getTable());
			hasReportTypeMapChanged = false;
		}
	}

	/**
	 * Loads the persisted map from the database into memory, so that further lookups can be
	 * made without having to do a lookup in the database. If the persisted map does not
	 * exist in the db, it will try to search each configuration in the db and determine
	 * its report type.
	 */
	public void initReportTypeTable() {

		File reportTypeTable = RiskFileSystem.getInstance().getRootDirectory().getFile(REPORT_TYPE_FILE);
		// A stored table is loaded as-is; configurations created since it was written are found
		// lazily by getReportType(int).
		if (reportTypeTable != null) { // Deserialize table from db
			TableAdapter reportTbl = new TableAdapter(reportTypeTable);
			int cfgIdCol = reportTbl.getColumnIndex("Cfg File Id");
			int reportTypeCol = reportTbl.getColumnIndex("Report Type");
			for (int row=0; row < reportTbl.getRowCount(); row++) {
				reportTypeMap.put(reportTbl.getInt(cfgIdCol, row), reportTbl.getString(reportTypeCol, row));
			}
		}
		else {
			// Create table by searching for all existing configurations in the file system
			loadReportTypeMap(RiskFileSystem.getInstance().getDirectory(DirectoryPath.USER, false));
			// Marked dirty before saving, because updateReportTypeMap writes nothing unless the
			// flag is set.
			hasReportTypeMapChanged = true;
			updateReportTypeMap();
		}
	}

	/**
	 * Recurses into subdirectories before reading this directory's files. Only files with the
	 * configuration extension are parsed, and ones whose report cannot be resolved are skipped.
	 */
	private void loadReportTypeMap(Directory rootDir) {
		// Walk the directory tree, mapping each configuration file to its report type
		for (Directory dir : rootDir.getDirectories())
			loadReportTypeMap(dir);
		for (File file : rootDir.getFiles()) {
			if (FSUtilities.getFileExtension(file.getName()).equals(FileExtension.CONFIGURATION.getValue())) {
				String reportType = getReportType(FSUtilities.getXMLFile(file));
				if (reportType != null)
					reportTypeMap.put(file.getId(), reportType);
			}
		}
	}

	/**
	 * Returns the report type of the configuration with the given file id. If the id is not
	 * yet mapped, the configuration is looked up in the file system and the result is cached.
	 *
	 * @param cfgId file id of the configuration
	 * @return the report type, or null if it cannot be determined
	 */
	public String getReportType(int cfgId) {

		// Ensure any pending report type table thread is complete
		RiskUtilities.joinReportTypeTableThread();
		// Cache hit; negative results are never cached, so an unresolvable id hits the file system
		// on every call.
		if (reportTypeMap.containsKey(cfgId))
			return reportTypeMap.get(cfgId);
		String reportType = getReportType(RiskFileSystem.getInstance().findFile(
			RiskFileSystem.getInstance().getDirectory(DirectoryPath.USER, false),
			cfgId));
		if (reportType == null)
			return null;
		reportTypeMap.put(cfgId, reportType);
		// The new entry is only in memory until updateReportTypeMap is called.
		hasReportTypeMapChanged = true;
		return reportType;
	}

	public String getReportType (XMLFile file) {
		XMLUtilities xmlParser = XMLUtilities.getInstance();
		if (file != null) { 
			// Unmarshal the file and look up the report of its configuration
			Object content = xmlParser.unmarshall(file.getXML(), SavedConfiguration.class);
			if (content instanceof SavedConfiguration) {
				SavedConfiguration savedConfig = (SavedConfiguration)content;
				try {
					// Returns the report's display string (toString), not its simple class name,
					// so values in this map differ in form from the keys of reports. An unknown
					// parent name throws NullPointerException, which is caught below and turned
					// into null.
					return reports.get(savedConfig.getConfiguration().getParentName()).toString();
				}
				catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	public List<String> getQueryBasedReportList() {
		boolean isQueryReport;
		if (queryBasedReportList.isEmpty()) {
			for (Map.Entry<String, ConfigurationTemplate> template : templates.entrySet()) {
				isQueryReport = false;
				// A template counts as query-based when it has a QUERY requirement with null or
				// empty extra info; one match is enough.
				for (ConfigurationRequirement requirement : (List<ConfigurationRequirement>) (List) template.getValue().getConfigurationRequirements()) {
					if (requirement.getFieldType().equals(ConfigurationFieldType.QUERY)) {
						if (requirement.getExtraInfo() == null || requirement.getExtraInfo().isEmpty()) {
							isQueryReport = true;
							break;
						}
					}
				}
				if (isQueryReport)
					queryBasedReportList.add(reports.get(template.getKey()).toString());
			}
		}
		return queryBasedReportList;
	}
}
