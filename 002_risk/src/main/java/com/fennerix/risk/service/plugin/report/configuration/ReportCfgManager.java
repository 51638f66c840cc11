/*
 * Keeps an in-memory cache of report run configurations, configuration groups and per-report
 * default configurations, and saves them as XML files through RiskFileSystem. New items get
 * negative ids from a shared decreasing counter and stay in a dirty list until saved, when the
 * file system assigns the stored id. Saving a new group, or one whose service changed, also writes
 * a parameter script, imports it and registers a batch task named after the group. Configurations
 * can be exported to a file with their dependent objects written beside it, and imported back. All
 * state sits in static fields, so every instance, including those from newInstance, shares the
 * same caches.
 */
package com.fennerix.risk.service.plugin.report.configuration;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.EnumScriptType;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.ExportableConfiguration;
import com.fennerix.risk.service.LightTreeNode;
import com.fennerix.risk.service.NewConfigurationField;
import com.fennerix.risk.service.ObjectFactory;
import com.fennerix.risk.service.ReportDatasetInfo;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.service.plugin.Extensible;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionCfgManager;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.misc.ExportableInfo;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

public class ReportCfgManager {

	private static final ReportCfgManager reportCfgManager = new ReportCfgManager();

	/**
	 * Configuration cache keyed by file id; ordered ascending, which is also the order toString
	 * prints. Negative keys are unsaved items.
	 */
	private static Map<Integer, SavedConfiguration> cfgs = new TreeMap<Integer, SavedConfiguration>();

	/**
	 * Group cache keyed by file id; groupNames must be updated together with it.
	 */
	private static Map<Integer, ConfigurationGroup> groups = new TreeMap<Integer, ConfigurationGroup>();

	/** Map of Report Name to SavedConfigufation Default **/
	private static Map<String, SavedConfiguration> defaults = new HashMap<String, SavedConfiguration>();

	/** Map of User Defined Report Name to SavedConfigufation Default **/
	private static Map<String, SavedConfiguration> userDefaults = new HashMap<String, SavedConfiguration>();

	/**
	 * File id to directory id of configurations and groups queued for removal from the USER path
	 * by removeDeletedConfigs.
	 */
	private static Map<Integer, Integer> configurationsToDelete = new HashMap<Integer, Integer>();

	/**
	 * Dataset tree per configuration file id; configurationDatasetsChanged holds the ids whose
	 * tree was set but not yet read.
	 */
	private static Map<Integer, LightTreeNode> configurationDatasets = new HashMap<Integer, LightTreeNode>();

	private static List<Integer> configurationDatasetsChanged = new ArrayList<Integer>();

	/**
	 * Lower-cased names of the cached groups, used for case-insensitive clash checks.
	 */
	private static Set<String> groupNames = new HashSet<String>();

	/**
	 * File ids with unsaved changes; ids appear at most once because setDirty checks before
	 * adding.
	 */
	private static List<Integer> dirtyFiles = new ArrayList<Integer>();

	/**
	 * Next temporary id handed out; starts at -1 and only decreases, so temporary ids never clash
	 * with stored ones that saveGroup treats as non-negative.
	 */
	private static int dirtyFileId = -1;

	private ReportCfgManager() {
	}

	public static ReportCfgManager getInstance() {
		return reportCfgManager;
	}

	public static ReportCfgManager newInstance() {
		return new ReportCfgManager();
	}

	/**
	 * Post-decrement: the first call returns -1, the next -2, and so on. The lock is the instance,
	 * so only callers using the same instance are serialized.
	 */
	public synchronized int getNextUniqueId() {
		return dirtyFileId--;
	}

	/**
	 * True only when the configuration loads, has a parent name, and that name is a template the
	 * ReportManager currently knows.
	 */
	public boolean containsConfigurationID(Integer id) {
		boolean found = false;
		SavedConfiguration configuration = getConfiguration(id);
		if (configuration != null && configuration.getConfiguration() != null && configuration.getConfiguration().getParentName() != null
				&& ReportManager.getInstance().getTemplates().containsKey(configuration.getConfiguration().getParentName())) {
			found = true;
		}
		return found;
	}

	/**
	 * Copies the user default (or system default, or a blank config) for the report under a new
	 * temporary id. With no name given, id -3 and short name "VaR" give "VaR: 3".
	 */
	public SavedConfiguration createConfiguration(String reportName, String configName, Integer directoryId) {
		SavedConfiguration configuration = getDefault(reportName, true);
		int nextUniqueId = getNextUniqueId();

		if (configName == null || configName.isEmpty()) {
			configName = ReportManager.getInstance().getReport(reportName).getShortName() + ": " + Math.abs(nextUniqueId);
		}
		return CfgUtilities.createSavedConfigurationCopy(configuration, configName, directoryId, nextUniqueId);
	}

	/**
	 * Copies output, member file ids, settings and date range into a new group with a fresh
	 * temporary id; returns null if that id is already cached, otherwise caches it and marks it
	 * dirty.
	 */
	public ConfigurationGroup copyConfigurationGroup(ConfigurationGroup group, String name, int directoryId) {
		ConfigurationGroup newGroup = null;
		newGroup = new ObjectFactory().createConfigurationGroup();
		newGroup.setFileId(getNextUniqueId());
		newGroup.setDirectoryId(directoryId);

		newGroup.setOutput(CfgUtilities.createOutputCopy(group.getOutput()));

		newGroup.getFileIds().addAll(group.getFileIds());
		newGroup.setUseGeneralSettings(group.isUseGeneralSettings());
		newGroup.setName(name);
		newGroup.setUseGeneralSettings(group.isUseGeneralSettings());
		newGroup.setStartDate(group.getStartDate());
		newGroup.setEndDate(group.getEndDate());

		if (this.addGroup(newGroup.getFileId(), newGroup)) {
			this.setDirty(newGroup.getFileId());
			return newGroup;
		}

		return null;
	}

	/**
	 * Builds an empty group with a temporary id; it is only cached and marked dirty, nothing is
	 * written until saveGroup.
	 */
	public ConfigurationGroup createConfigurationGroup(String name, Integer directoryId) {
		ConfigurationGroup group = new ObjectFactory().createConfigurationGroup();
		int nextUniqueId = getNextUniqueId();
		group.setFileId(nextUniqueId);
		group.setName(name);
		group.setDirectoryId(directoryId);
		group.setUseGeneralSettings(false);
		if (addGroup(group.getFileId(), group)) {
			this.setDirty(group.getFileId());
			return group;
		}
		return null;
	}

	/**
	 * A name counts as unique when no task definition "RiskPak-<name>" exists. Names longer than
	 * 24 characters are cut first, so two names sharing their first 24 characters clash.
	 */
	public boolean isGroupNameUnique(String name) {
		if (name.length() > 24) {
			name = name.substring(0, 24);
		}
		return !RiskConstants.getControl().isValidTaskDefinition("RiskPak-" + name.trim());
	}

	/**
	 * Loops until a usable name is entered; cancel or an empty entry returns null. Each conflict
	 * re-prompts with the conflict shown as the dialog title.
	 */
	public String askForGroupName(Component component, String message) {
		String groupName;
		while (true) {
			groupName = JOptionPane.showInputDialog(component, "Enter New Configuration Group Name", message,
					JOptionPane.QUESTION_MESSAGE);

			if (groupName == null || groupName.length() < 1) {
				return null;
			}

			// Database check first, then the local group cache, so a name clashing with both
			// reports the database conflict.
			if (!isGroupNameUnique(groupName)) {
				message = "*** Name Conflict: '" + groupName + "' Already Exists in the Database.";
				continue;
			}
			if (ReportCfgManager.getInstance().containsConfigurationGroup(groupName)) {
				message = "*** Name Conflict: '" + groupName + "' Already Exists in this TreeNode.";
				continue;
			}

			if (groupName.length() <= 24) {
				break;
			}

			// An over-long name is kept only if the user confirms; answering no loops back to the
			// prompt with the same title.
			if (JOptionPane.showConfirmDialog(component, "Configuration Group Name exceeds the max length of 24!\n"
					+ "The associated Task Name will be 'RiskPak-" + groupName.substring(0, 24) + "'"
					+ "\n\n Do you still want to use this name?", "Warning -- Name Exceeds Max Length!", JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				return groupName;
			}
		}

		return groupName;
	}

	/**
	 * Writes a parameter script and a one-line list file into AB_IMPORTDIR, imports the script,
	 * deletes both files and registers a task named "RiskPak-<trimmed group name>". Returns false
	 * when the directory cannot be created or any step throws.
	 */
	private boolean createNewTask(ConfigurationGroup configurationGroup) {
		boolean created = false;
		// The script name embeds the group's file id, so the group must already hold its stored id
		// when this runs.
		final String DEFAULT_NAME = "BatchTask" + configurationGroup.getFileId();

		String importDir = RiskConstants.getSystemSetting("AB_IMPORTDIR");
		// The import directory is used with a trailing slash so the script file names can be
		// appended directly.
		importDir = importDir.endsWith("/") ? importDir : importDir + "/";

		final File dirPath = new File(importDir);
		if (!dirPath.exists())
			if (!dirPath.mkdirs()) {
				System.out.println("Unable to access the AB_IMPORTDIR: '" + importDir + "'");
				return false;
			}

		String serviceName = "<Local>";
		if (configurationGroup.isSetServiceName()) {
			serviceName = configurationGroup.getServiceName();
		}

		// No service name set means the task runs locally; that choice picks the runner class
		// passed to createTaskDefinition.
		final boolean local = serviceName.equals("<Local>");

		FileWriter writer;
		try {
			writer = new FileWriter(importDir + DEFAULT_NAME + ".mls");
			writer.write(this.getAVSParamScriptText(configurationGroup.getFileId(), serviceName));
			writer.close();

			writer = new FileWriter(importDir + DEFAULT_NAME + ".out");
			// List entry naming the script file, read by importScripts.
			writer.write("\"" + DEFAULT_NAME + ".mls\", 0, 0");
			writer.close();

			RiskConstants.getIO().importScripts(importDir + DEFAULT_NAME + ".out", EnumScriptType.Standard);
			new File(importDir + DEFAULT_NAME + ".mls").delete();
			new File(importDir + DEFAULT_NAME + ".out").delete();

			created = RiskConstants.getControl().createTaskDefinition("RiskPak-" + configurationGroup.getName().trim(), DEFAULT_NAME,
					local ? "riskapps.internal.RunBatchTasks" : "riskapps.internal.RiskPakDispatcher");

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return created;
	}

	/**
	 * Script that adds int column batch_id and string column service_name to argt, adds a row if
	 * argt has none, and fills row 1. For id 57 and "<Local>" it sets batch_id to 57 and
	 * service_name to "<Local>". The service name is inserted unescaped between quotes.
	 */
	private String getAVSParamScriptText(int id, String serviceName) {
		final StringBuilder builder = new StringBuilder();
		builder.append("void main() {\n\n     ").append("TABLE_AddCol(argt, \"").append("batch_id").append("\", COL_INT);\n\n     ")
				.append("TABLE_AddCol(argt, \"").append("service_name").append("\", COL_STRING);\n\n     ")
				.append("if(TABLE_GetNumRows(argt) < 1) TABLE_AddRow(argt);\n\n     ").append("TABLE_SetIntN(argt, \"").append("batch_id")
				.append("\", 1, ").append(id).append(");\n").append("     ").append("TABLE_SetStringN(argt, \"").append("service_name")
				.append("\", 1, \"").append(serviceName).append("\");\n").append("}");
		return builder.toString();
	}

	/**
	 * Removes every queued entry (key is file id, value directory id) from the USER path, then
	 * empties the queue.
	 */
	public void removeDeletedConfigs() {
		for (Map.Entry<Integer, Integer> entry : configurationsToDelete.entrySet()) {
			RiskFileSystem.getInstance().remove(DirectoryPath.USER, entry.getValue(), entry.getKey());
		}
		configurationsToDelete.clear();
	}

	/**
	 * Stores the configuration as a default under its parent report name and also caches it in
	 * memory. Returns the stored file id, or -1 when nothing was saved.
	 */
	public int saveDefault(Integer fileId, boolean isSystem, boolean isTemplate) {
		int newFileId = -1;
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		SavedConfiguration cfg = getConfiguration(fileId);

		// Templates are saved from a copy with data-specific fields removed, so the cached
		// configuration keeps all its fields.
		if (isTemplate) {
			SavedConfiguration clone = CfgUtilities.createSavedConfigurationCopy(cfg);
			ConfigurationFieldType fieldsToRemove[] = { ConfigurationFieldType.QUERY, ConfigurationFieldType.HIST_PERIODS,
					ConfigurationFieldType.CURVE_SHOCKS, ConfigurationFieldType.EXPOSURE_DEF, ConfigurationFieldType.EXPOSURE_DEFS,
					ConfigurationFieldType.PORTFOLIOS, ConfigurationFieldType.VAR_DEF, ConfigurationFieldType.VAR_DEFS,
					ConfigurationFieldType.VAR_DEF_OPTIONAL, ConfigurationFieldType.RISK_ATTRIBUTES };

			List<NewConfigurationField> list = cfg.getConfiguration().getConfigurationFields();
			List<ConfigurationFieldType> fieldsRemovalList = new ArrayList<ConfigurationFieldType>();

			for (ConfigurationFieldType i : fieldsToRemove) {
				fieldsRemovalList.add(i);
			}

			// Iterates the original list while removing from the copy's list, so the loop itself
			// is not disturbed by the removals.
			for (NewConfigurationField field : list) {
				if (fieldsRemovalList.indexOf(field.getFieldType()) != -1) {
					clone.getConfiguration().getConfigurationFields().remove(field);
				}
			}
			cfg = clone;
		}

		int dirId = riskFileSystem.getDirectoryId(DirectoryPath.DEFAULT, isSystem);

		// A missing configuration or missing DEFAULT directory returns -1 without writing
		// anything.
		if (cfg != null && dirId != -1) {
			String xml = xmlUtilities.marshall(cfg);
			newFileId = riskFileSystem.save(dirId, XMLFile.newInstance(cfg.getConfiguration().getParentName(), xml, cfg.getFileId(), dirId,
					FileExtension.CONFIGURATION_DEFAULT, 0));

			// isSystem true caches under userDefaults, false under defaults.
			if (isSystem) {
				userDefaults.put(cfg.getConfiguration().getParentName(), cfg);
			} else {
				defaults.put(cfg.getConfiguration().getParentName(), cfg);
			}
		}

		/**
		 * TODO: log any errors and if riskFileSystem.getDirectoryId returns -1 will need to create
		 * a directory
		 */

		return newFileId;
	}

	/**
	 * Resolves the id through the cache (loading from the store if needed); -1 when it cannot be
	 * found.
	 */
	public int saveConfiguration(Integer id) {
		int fileId = -1;
		SavedConfiguration configuration = getConfiguration(id);
		if (configuration != null) {
			fileId = saveConfiguration(configuration);
		}
		return fileId;
	}

	/**
	 * Returns the stored file id or -1. Extension managers are saved before marshalling and, if
	 * the store assigned a new id, saved again with it.
	 */
	public int saveConfiguration(SavedConfiguration cfg) {
		int fileId = -1;
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		if (cfg != null) {
			ExtensionCfgManager.saveCfgManagers(cfg);
			// Permissions are cleared before marshalling so they are not written into the XML.
			cfg.unsetPermissions();
			String xml = xmlUtilities.marshall(cfg);
			XMLFile xmlFile = XMLFile.newInstance(cfg.getConfiguration().getName(), xml, cfg.getFileId(), cfg.getDirectoryId(),
					FileExtension.CONFIGURATION, 0);
			fileId = riskFileSystem.save(xmlFile.getDirectoryId(), xmlFile);

			if (fileId != -1) {
				// The dirty mark is cleared under the id held before saving, which is the key
				// setDirty used.
				this.setClean(cfg.getFileId());
				if (fileId != cfg.getFileId()) {
					cfg.setFileId(fileId);
					ExtensionCfgManager.saveCfgManagers(cfg);
				}
			}
		}
		return fileId;
	}

	/**
	 * Inverse of convertToExportable: each dependency file is read from under baseDir and
	 * registered with the extension manager for its class, then exportable field values are
	 * converted back through their field manager.
	 */
	private Configuration convertFromExportable(ExportableConfiguration exportable, String baseDir) {
		Configuration configuration = new Configuration();
		configuration.setName(exportable.getName());
		configuration.setParentName(exportable.getParentName());
		configuration.setOutput(exportable.getOutput());

		// Dependencies are registered before fields are converted, so field managers can find the
		// objects the fields refer to.
		for (String string : exportable.getDependencies()) {
			Object obj = XMLUtilities.getInstance().unmarshall(resolveDependencyFile(string, baseDir));
			// A saved configuration is unwrapped so its inner Configuration is what gets
			// registered.
			if (obj instanceof SavedConfiguration) {
				obj = ((SavedConfiguration) obj).getConfiguration();
			}
			ExtensionManager.getExtensionManager(obj.getClass()).addExtension(obj);
		}

		List<NewConfigurationField> convertedFields = configuration.getConfigurationFields();

		for (NewConfigurationField field : exportable.getConfigurationFields()) {
			ConfigurationFieldType fieldType = field.getFieldType();
			List<ConfigurationFieldValue> convertedValues = new ArrayList<ConfigurationFieldValue>();
			if (ExtensionManager.isExportableField(fieldType)) {
				convertedValues.addAll(ExtensionManager.getFieldManager(fieldType).getImportableInfo(field).getConvertedValues());
			} else {
				convertedValues.addAll(field.getConfigurationValues());
			}
			convertedFields
					.add(new NewConfigurationField(convertedValues, field.getExtraInfo(), field.getFieldName(), field.getFieldType()));
		}

		return configuration;
	}

	/**
	 * Dependencies already starting with baseDir (case-insensitive) are used as given; others are
	 * appended to baseDir with no separator added, so baseDir must end with one. The canonical
	 * result must lie under the canonical base: with baseDir "/exp/", "../x.xml" resolves to
	 * "/x.xml" and is rejected.
	 */
	private File resolveDependencyFile(String dependency, String baseDir) {
		File file = new File(dependency.toLowerCase().startsWith(baseDir.toLowerCase()) ? dependency : baseDir + dependency);
		try {
			String base = new File(baseDir).getCanonicalPath();
			// The trailing separator stops a sibling such as "/export2" matching base "/export".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			File canonical = file.getCanonicalFile();
			if (!canonical.getPath().startsWith(prefix)) {
				throw new IllegalArgumentException("Dependency '" + dependency + "' is outside of '" + baseDir + "'");
			}
			return canonical;
		} catch (IOException e) {
			throw new IllegalArgumentException("Unable to resolve dependency '" + dependency + "'", e);
		}
	}

	/**
	 * Exportable fields are converted by their field manager; each object they refer to is written
	 * to "<baseDir><manager dir>/<formatted name>.xml" and its relative path is listed once in
	 * dependencies.
	 */
	private ExportableConfiguration convertToExportable(Configuration configuration, String baseDir) {
		ExportableConfiguration exportable = new ExportableConfiguration();
		exportable.setName(configuration.getName());
		exportable.setParentName(configuration.getParentName());
		exportable.setOutput(configuration.getOutput());
		List<String> dependencies = exportable.getDependencies();
		List<NewConfigurationField> convertedFields = exportable.getConfigurationFields();
		for (NewConfigurationField field : configuration.getConfigurationFields()) {
			List<ConfigurationFieldValue> exportedValues = new ArrayList<ConfigurationFieldValue>();
			ConfigurationFieldType fieldType = field.getFieldType();
			if (ExtensionManager.isExportableField(fieldType)) {
				ExtensionManager manager = ExtensionManager.getFieldManager(fieldType);
				ExportableInfo exportableInfo = manager.getExportableInfo(field);
				exportedValues.addAll(exportableInfo.getConvertedValues());
				for (Extensible extensible : exportableInfo.getExtensionList()) {
					if (extensible != null) {
						String fileName = manager.getDirectoryPath().value() + "/" + RiskConstants.formatFileName(extensible.getName()) + ".xml";
						File file = new File(baseDir + fileName);

						// A dependency is recorded only if its file was written, so
						// convertFromExportable never looks for a file that failed to write.
						if (writeObjectToFile(extensible.asMarshallableObject(), file)) {
							if (!dependencies.contains(fileName)) {
								dependencies.add(fileName);
							}
						}
					}
				}
				for (Configuration cfg : exportableInfo.getConfigurationList()) {
					if (cfg != null) {
						String fileName = manager.getDirectoryPath().value() + "/" + RiskConstants.formatFileName(cfg.getName()) + ".xml";
						File file = new File(baseDir + fileName);
						if (writeObjectToFile(manager.getExportableObject(cfg), file)) {
							if (!dependencies.contains(fileName)) {
								dependencies.add(fileName);
							}
						}
					}
				}
			} else {
				exportedValues.addAll(field.getConfigurationValues());
			}
			convertedFields.add(new NewConfigurationField(exportedValues, field.getExtraInfo(), field.getFieldName(), fieldType));
		}
		return exportable;
	}

	/**
	 * Returns false for null input or any failure while marshalling or writing; the exception is
	 * only printed.
	 */
	private boolean writeObjectToFile(Object o, File file) {
		if (o == null) {
			return false;
		}
		try {
			// Creates missing parent directories so dependency subfolders under baseDir can be
			// written.
			if (!file.exists() && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			String xml = XMLUtilities.getInstance().marshall(o);
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write(xml);
			writer.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The main file goes to filename, while its dependencies go under baseDir.
	 */
	public boolean saveConfigurationToFile(Configuration configuration, String filename, String baseDir) {
		File file = new File(filename);
		ExportableConfiguration exportable = convertToExportable(configuration, baseDir);
		return writeObjectToFile(exportable, file);
	}

	/**
	 * Returns null on any failure, including a file that is not an ExportableConfiguration or a
	 * dependency outside basePath.
	 */
	public Configuration createConfigurationFromFile(File file, String basePath) {
		Configuration config = null;
		ExportableConfiguration eConfig = null;
		try {
			XMLUtilities unmarshaller = XMLUtilities.getInstance();
			eConfig = (ExportableConfiguration) unmarshaller.unmarshall(file);
			config = convertFromExportable(eConfig, basePath);
		} catch (Exception e) {
			System.out.println("*** Unable to load: " + file.getAbsolutePath() + " -- " + e.getLocalizedMessage());
			return null;
		}
		return config;
	}

	/**
	 * Looks the group up in the cache (loading it if needed); -1 when not found.
	 */
	public int saveGroup(Integer id) {
		int fileId = -1;
		ConfigurationGroup group = getGroup(id);
		if (group != null) {
			fileId = saveGroup(group);
		}
		return fileId;
	}

	/**
	 * Returns the stored id, -1 when the save fails or the user cancels renaming, or the old id
	 * when the batch task cannot be created.
	 */
	public int saveGroup(ConfigurationGroup grp) {
		int fileId = -1;
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		if (grp != null) {
			int oldFileId = grp.getFileId();
			// A negative id marks a group never stored; only those are checked against existing
			// task definitions, since stored groups already own theirs.
			if (oldFileId < 0 && !isGroupNameUnique(grp.getName())) {
				String newName = askForGroupName(null, "");
				if (newName != null) {
					grp.setName(newName);
				} else {
					return -1;
				}
			}
			// Read before the flag is unset, because the flag is cleared so it is not marshalled.
			boolean createTask = grp.isSetServiceChanged() && grp.isServiceChanged();
			grp.unsetServiceChanged();
			grp.unsetPermissions();
			String xml = xmlUtilities.marshall(grp);
			XMLFile xmlFile = XMLFile.newInstance(grp.getName(), xml, oldFileId, grp.getDirectoryId(), FileExtension.CONFIGURATION_GROUP, 0);
			fileId = riskFileSystem.save(xmlFile.getDirectoryId(), xmlFile);

			if (fileId != -1) {
				this.setClean(oldFileId);
				grp.setFileId(fileId);
				// New groups and groups whose service changed need a task. If creating it fails,
				// the old id and dirty mark are restored: a new group -2 stored as 57 returns -2
				// and stays dirty.
				if (oldFileId < 0 || createTask) {
					if (!this.createNewTask(grp)) {
						this.setDirty(oldFileId);
						grp.setFileId(oldFileId);
						fileId = oldFileId;
					}
				}
			}
		}
		return fileId;
	}

	/**
	 * Replaces the cached configuration and marks it dirty.
	 */
	public void update(Integer fileId, SavedConfiguration conf) {
		if (cfgs.containsKey(fileId)) {
			/**
			 * TODO: remove groups from Group Manager containing this fileId
			 */
			cfgs.remove(fileId);
		}
		cfgs.put(fileId, conf);
		setDirty(fileId);
	}

	/**
	 * Keeps groupNames in step by dropping the old group's name before adding the new one's.
	 */
	public void update(Integer fileId, ConfigurationGroup grp) {
		if (groups.containsKey(fileId)) {
			ConfigurationGroup oldGroup = groups.remove(fileId);
			if (oldGroup != null) {
				groupNames.remove(oldGroup.getName().toLowerCase());
			}
		}
		groups.put(fileId, grp);
		groupNames.add(grp.getName().toLowerCase());
		setDirty(fileId);
	}

	/**
	 * Only configurations and groups can move; other extensions return -1.
	 */
	public int moveNode(Integer itemId, Integer targetId, FileExtension fileExtension) {
		switch (fileExtension) {
		case CONFIGURATION:
			return moveConfiguration(itemId, targetId);
		case CONFIGURATION_GROUP:
			return moveGroup(itemId, targetId);
		default:
		}
		return -1;
	}

	/**
	 * Reads the configuration from the store rather than the cache, moves its file to targetId,
	 * then re-caches it under the returned id and saves it, which clears the dirty mark update
	 * sets. Returns -1 unless the move gives a positive id.
	 */
	public int moveConfiguration(Integer itemId, Integer targetId) {
		int newFileId = -1;
		SavedConfiguration config = RiskUtilities.getConfiguration(itemId);
		if (config != null) {
			RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
			String xml = XMLUtilities.getInstance().marshall(config);
			XMLFile xmlFile = XMLFile.newInstance(config.getConfiguration().getName(), xml, config.getFileId(), targetId,
					FileExtension.CONFIGURATION, 0);
			newFileId = riskFileSystem.move(config.getDirectoryId(), xmlFile);
			if (newFileId > 0) {
				if (config.getFileId() != newFileId) {
					config.setFileId(newFileId);
				}
				config.setDirectoryId(targetId);
				this.update(newFileId, config);
				this.saveConfiguration(config);
			}
		}
		return newFileId;
	}

	/**
	 * Same steps as moveConfiguration, through saveGroup; a stored group with a non-negative id
	 * skips the rename and task steps unless its service changed.
	 */
	public int moveGroup(Integer itemId, Integer targetId) {
		int newFileId = -1;
		ConfigurationGroup grp = RiskUtilities.getGroup(itemId);
		if (grp != null) {
			RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
			String xml = XMLUtilities.getInstance().marshall(grp);
			XMLFile xmlFile = XMLFile.newInstance(grp.getName(), xml, grp.getFileId(), targetId, FileExtension.CONFIGURATION_GROUP, 0);
			newFileId = riskFileSystem.move(grp.getDirectoryId(), xmlFile);
			if (newFileId > 0) {
				if (grp.getFileId() != newFileId) {
					grp.setFileId(newFileId);
				}
				grp.setDirectoryId(targetId);
				this.update(newFileId, grp);
				this.saveGroup(grp);
			}
		}
		return newFileId;
	}

	/**
	 * Clears the dirty mark first so the deleted item is not reported as unsaved, then queues the
	 * deletion and removes the file right away.
	 */
	public void removeConfiguration(int fileId) {
		SavedConfiguration config = RiskUtilities.getConfiguration(fileId);
		this.setClean(fileId);
		if (config != null) {
			configurationsToDelete.put(config.getFileId(), config.getDirectoryId());
			RiskFileSystem.getInstance().remove(DirectoryPath.USER, config.getDirectoryId(), config.getFileId());
		}
	}

	/**
	 * Negative ids are unsaved groups that exist only in the cache, so they are just dropped from
	 * it; stored groups are loaded from the store, queued and removed from the file system.
	 */
	public void removeGroup(int fileId) {
		ConfigurationGroup gp = null;
		if (fileId >= 0) {
			gp = RiskUtilities.getGroup(fileId);
		} else {
			gp = groups.remove(fileId);
		}
		this.setClean(fileId);
		if (gp != null) {
			groupNames.remove(gp.getName().toLowerCase());

			if (fileId >= 0) {
				configurationsToDelete.put(gp.getFileId(), gp.getDirectoryId());
				RiskFileSystem.getInstance().remove(DirectoryPath.USER, gp.getDirectoryId(), gp.getFileId());
			}
		}
	}

	public void refresh() {
		initialize(ReportManager.getInstance().getTemplates());
	}

	/**
	 * Dropping the cache entry makes the next getConfiguration reload from the store. The Integer
	 * argument makes List.remove remove by value, not by index.
	 */
	public void revertConfiguration(Integer id) {
		cfgs.remove(id);
		dirtyFiles.remove(id);
	}

	public void revertGroup(Integer id) {
		ConfigurationGroup gp = groups.remove(id);
		if (gp != null) {
			groupNames.remove(gp.getName().toLowerCase());
		}

		dirtyFiles.remove(id);
	}

	/**
	 * With lazyLoad, returns at once if system defaults are already loaded; otherwise reloads
	 * system and user defaults and caches each by file id without replacing entries already in
	 * cfgs.
	 */
	private void initializeDefaults(boolean lazyLoad) {
		if (lazyLoad && !defaults.isEmpty()) {
			return;
		}
		defaults.clear();
		List<SavedConfiguration> systemDefaults = RiskUtilities.getInputDefaults(false);
		for (SavedConfiguration cfg : systemDefaults) {
			this.addConfiguration(cfg.getFileId(), cfg);
			defaults.put(cfg.getConfiguration().getParentName(), cfg);
		}

		userDefaults.clear();
		// This local list hides the static field of the same name, which is why the field is
		// qualified by class name below.
		List<SavedConfiguration> userDefaults = RiskUtilities.getInputDefaults(true);
		for (SavedConfiguration cfg : userDefaults) {
			this.addConfiguration(cfg.getFileId(), cfg);
			ReportCfgManager.userDefaults.put(cfg.getConfiguration().getParentName(), cfg);
		}
	}

	/**
	 * Empties the configuration and group caches and dirty marks, then reloads defaults. The
	 * delete queue and dataset maps are kept.
	 */
	public void initialize(Map<String, ConfigurationTemplate> templates) {
		cfgs.clear();
		groups.clear();
		groupNames.clear();
		dirtyFiles.clear();

		initializeDefaults(false);
	}

	/**
	 * Lookup order: the user default if asked for, then the system default, then a new blank
	 * configuration whose only set value is the parent name. The blank one is not cached, so each
	 * call builds a new one.
	 */
	public SavedConfiguration getDefault(String reportName, boolean useUserDefaults) {
		initializeDefaults(true);
		SavedConfiguration defaultCfg = null;
		if (useUserDefaults) {
			defaultCfg = userDefaults.get(reportName);
		}

		if (!useUserDefaults || defaultCfg == null) {
			defaultCfg = defaults.get(reportName);
		}

		if (defaultCfg == null) {
			ObjectFactory factory = new ObjectFactory();
			SavedConfiguration cfg = factory.createSavedConfiguration();
			Configuration value = cfg.getConfiguration();
			if (value == null) {
				value = factory.createConfiguration();
				cfg.setConfiguration(value);
			}
			value.setParentName(reportName);
			defaultCfg = cfg;
		}
		return defaultCfg;
	}

	/**
	 * Returns the live values view, so later reloads show through it.
	 */
	public Collection<SavedConfiguration> getSystemDefaults() {
		return defaults.values();
	}

	/**
	 * Keeps the first entry for an id; a duplicate returns false and changes nothing.
	 */
	public boolean addConfiguration(Integer id, SavedConfiguration configuration) {
		if (!cfgs.containsKey(id)) {
			cfgs.put(id, configuration);
			return true;
		}
		return false;
	}

	/**
	 * Also records the lower-cased name so containsConfigurationGroup sees it.
	 */
	public boolean addGroup(Integer id, ConfigurationGroup configurationGroup) {
		if (!groups.containsKey(id)) {
			groups.put(id, configurationGroup);
			groupNames.add(configurationGroup.getName().toLowerCase());
			return true;
		}
		return false;
	}

	public boolean containsConfigurationGroup(String name) {
		return groupNames.contains(name.toLowerCase());
	}

	/**
	 * Loads on a cache miss. A configuration the store does not return is cached as null, so later
	 * calls return null without asking again until revert or initialize.
	 */
	public SavedConfiguration getConfiguration(Integer fileId) {
		if (!cfgs.containsKey(fileId)) {
			addConfiguration(fileId, RiskUtilities.getConfiguration(fileId));
		}
		return cfgs.get(fileId);
	}

	/**
	 * Builds the tree path from the configuration name up through parent directory names, stopping
	 * at the USER root, which is left out. A config "Daily" in folder "Credit" under the root
	 * gives ["Credit", "Daily"].
	 */
	public TreePath getConfigurationPath(Integer fileId) {
		final List<String> path = new ArrayList<String>();
		final SavedConfiguration configuration = getConfiguration(fileId);
		if (configuration == null) {
			return null;
		}
		path.add(configuration.getConfiguration().getName());

		Directory runCfgDirectory = RiskFileSystem.getInstance().getDirectory(DirectoryPath.USER, configuration.getDirectoryId());
		int boa_run_configuration_directory = RiskFileSystem.getInstance().getDirectoryId(DirectoryPath.USER, false);
		while (runCfgDirectory.getId() != boa_run_configuration_directory) {
			path.add(0, runCfgDirectory.getName());
			runCfgDirectory = runCfgDirectory.getParent();
		}

		return new TreePath(path.toArray(new String[] {}));
	}

	/**
	 * Unlike getConfiguration, only a group actually loaded is cached.
	 */
	public ConfigurationGroup getGroup(Integer fileId) {
		if (!groups.containsKey(fileId)) {
			ConfigurationGroup loaded = RiskUtilities.getGroup(fileId);
			if (loaded != null) {
				addGroup(fileId, loaded);
			}
		}
		return groups.get(fileId);
	}

	public void setDirty(int fileId) {
		if (!dirtyFiles.contains(fileId)) {
			dirtyFiles.add(fileId);
		}
	}

	/**
	 * Takes an Integer so remove works by value; an int argument would remove by index.
	 */
	public void setClean(Integer configNumber) {
		if (dirtyFiles.contains(configNumber)) {
			dirtyFiles.remove(configNumber);
		}
	}

	public boolean isDirty(int fileId) {
		return dirtyFiles.contains(fileId);
	}

	public boolean isDirty() {
		return dirtyFiles.size() > 0;
	}

	/**
	 * A group counts as dirty when it or any member configuration is; the group must be found.
	 */
	public boolean isGroupDirty(int fileId) {
		if (isDirty(fileId)) {
			return true;
		}
		ConfigurationGroup grp = getGroup(fileId);
		for (Integer id : grp.getFileIds()) {
			if (isDirty(id)) {
				return true;
			}
		}
		return false;
	}

	public void clearChanges() {
		dirtyFiles.clear();
	}

	public String toString() {
		return ReportCfgManager.cfgs.toString();
	}

	/**
	 * Returns the live list, so callers see and can change the dirty marks.
	 */
	public List<Integer> getDirtyFiles() {
		return dirtyFiles;
	}

	/**
	 * Storing a tree flags it as changed until the next getDataset for that id.
	 */
	public void addDataset(final int fileId, LightTreeNode dataset) {
		if (!configurationDatasetsChanged.contains(fileId)) {
			configurationDatasetsChanged.add(fileId);
		}
		configurationDatasets.put(fileId, dataset);
	}

	/**
	 * Reading clears the changed flag; new Integer forces remove by value rather than by index.
	 */
	public LightTreeNode getDataset(final int fileId) {
		LightTreeNode tree = null;
		if (configurationDatasets.containsKey(fileId)) {
			tree = configurationDatasets.get(fileId);
			configurationDatasetsChanged.remove(new Integer(fileId));
		}
		return tree;
	}

	public boolean hasDatasetChanged(int fileId) {
		int index = 0;
		return configurationDatasetsChanged.contains(new Integer(fileId));
	}

	/**
	 * Report type is the parent name; null when the configuration or its parent name is missing.
	 */
	public String getReportType(int fileId) {
		String reportType = null;
		SavedConfiguration configuration = getConfiguration(fileId);
		if (configuration != null && configuration.isSetConfiguration() && configuration.getConfiguration().isSetParentName()) {
			reportType = configuration.getConfiguration().getParentName();
		}
		return reportType;
	}

	/**
	 * Lists only datasets whose configuration still resolves with both a report type and a name;
	 * others are skipped.
	 */
	public List<ReportDatasetInfo> getDatasetInfo() {
		List<ReportDatasetInfo> datasetInfoList = new ArrayList<ReportDatasetInfo>();
		for (Integer fileId : configurationDatasets.keySet()) {
			String reportType = getReportType(fileId);
			String savedCfgName = null;
			SavedConfiguration cfg = getConfiguration(fileId);
			if (cfg != null && cfg.getConfiguration() != null) {
				savedCfgName = cfg.getConfiguration().getName();
			}
			if (reportType != null && savedCfgName != null) {
				ReportDatasetInfo info = new ReportDatasetInfo();
				info.setId(fileId);
				info.setName(savedCfgName);
				info.setReportType(reportType);
				datasetInfoList.add(info);
			}
		}
		return datasetInfoList;
	}
}
