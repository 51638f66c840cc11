/*
 * Facade over saved data, report configurations and configuration fields. Apart from getInstance,
 * every method delegates to SavedDataManager, ReportCfgManager, ReportManager,
 * DecommissionManager, CfgUtilities or RiskUtilities and passes their result back. A few methods
 * add a null check, an empty default or a fixed argument on the way. The class holds no state of
 * its own, so dirty flags, ids and configuration trees all live in the managers it calls. Saved
 * data is addressed by a date string plus an integer id; configurations and groups are addressed
 * by integer ids.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.ExecutionStatus;
import com.fennerix.risk.service.InputConfiguration;
import com.fennerix.risk.service.LightTreeNode;
import com.fennerix.risk.service.NewConfigurationField;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DecommissionManager;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.SavedDataManager;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

public class ConfigurationApi {

    /**
     * The instance is built when the class loads, and the constructor is private, so getInstance
     * always returns this same object without locking.
     */
    private static ConfigurationApi confApi = new ConfigurationApi();

    private ConfigurationApi() {

    }

    public static ConfigurationApi getInstance() {
        return confApi;
    }

    /**
     * Returns the manager's list of saved-data dates for the id unchanged; the date-and-id methods
     * below take a date string together with the same kind of id.
     */
    public List<String> getSavedDataDates(int id) {
        return SavedDataManager.getInstance().getSavedDataDates(id);
    }

    public SavedConfiguration getSavedDataConfig(String date, int id) {
        return SavedDataManager.getInstance().getSavedDataConfig(date, id);
    }

    public TableAdapter getSavedDataTable(String date, int id) {
    	return SavedDataManager.getInstance().getSavedDataTable(date, id);
    }
    
    /**
     * Fetches the same table that getSavedDataTable returns, but opens it only when it is
     * non-null, so an unknown date and id pair does nothing instead of throwing.
     */
    public void viewSavedDataTable(String date, int id) {
    	final TableAdapter table = SavedDataManager.getInstance().getSavedDataTable(date, id);
    	if(table != null) {
    		table.viewTable();
    	}
    }

    public void removeSavedData(String date, int id) {
        SavedDataManager.getInstance().removeSavedData(date, id);
    }
    
    public void refreshSavedData() {
    	SavedDataManager.getInstance().refresh();
    }

    public void removeDeletedConfigs() {
        ReportCfgManager.getInstance().removeDeletedConfigs();
    }
    
	/**
	 * There are two ways to save: pass the configuration object, or pass only its id and let the
	 * manager save what it holds under that id. Both return the manager's int result.
	 */
	public int saveConfiguration(SavedConfiguration config) {
		return ReportCfgManager.getInstance().saveConfiguration(config);
	}
	
	public int saveGroup(ConfigurationGroup group) {
		return ReportCfgManager.getInstance().saveGroup(group);
	}
	
	public int saveConfiguration(int id) {
		return ReportCfgManager.getInstance().saveConfiguration(id);
	}
	
	public boolean saveConfigurationToFile(Configuration configuration, String path, String name) {
		return ReportCfgManager.getInstance().saveConfigurationToFile(configuration, path, name);
	}
	
	public Configuration createConfigurationFromFile(File file, String parentName) {
		return ReportCfgManager.getInstance().createConfigurationFromFile(file, parentName);
	}
	
	public int saveGroup(int id) {
		return ReportCfgManager.getInstance().saveGroup(id);
	}
	
	/**
	 * Always passes false as the manager's third saveDefault argument, so callers of this facade
	 * can choose only the id and whether the default applies to children.
	 */
	public int saveDefault(int id, boolean applyToChildren) {
		return ReportCfgManager.getInstance().saveDefault(id, applyToChildren, false);
	}
	
	/**
	 * updateConfiguration and updateGroup both call ReportCfgManager.update. The static type of
	 * the second argument, SavedConfiguration or ConfigurationGroup, picks which manager overload
	 * runs.
	 */
	public void updateConfiguration(int oid, SavedConfiguration config) {
		ReportCfgManager.getInstance().update(oid, config);
	}
	
	public void updateGroup(int oid, ConfigurationGroup config) {
		ReportCfgManager.getInstance().update(oid, config);
	}
	
	/**
	 * The FileExtension argument tells the manager which kind of node the id refers to; the int
	 * result comes straight from the manager.
	 */
	public int moveNode(int nodeId, int newIndex, FileExtension type) {
		return ReportCfgManager.getInstance().moveNode(nodeId, newIndex, type);
	}
	
	public void removeConfiguration(int oid) {
		ReportCfgManager.getInstance().removeConfiguration(oid);
	}

	public void removeGroup(int oid) {
		ReportCfgManager.getInstance().removeGroup(oid);
	}

	public SavedConfiguration getConfiguration(Integer cid) {
		return ReportCfgManager.getInstance().getConfiguration(cid);
	}

	public TreePath getConfigurationPath(Integer cid) {
		return ReportCfgManager.getInstance().getConfigurationPath(cid);
	}
	
	public String askForGroupName(Component parent, String name) {
		return ReportCfgManager.getInstance().askForGroupName(parent, name);
	}

	public ConfigurationGroup getConfigurationGroup(Integer cid) {
		return ReportCfgManager.getInstance().getGroup(cid);
	}

	public ConfigurationGroup createGroup(String name, Integer parentIndex) {
		return ReportCfgManager.getInstance().createConfigurationGroup(name, parentIndex);
	}
	
	/**
	 * Before creating anything, looks the display name up in ReportManager's reverse map of
	 * available reports. It then has DecommissionManager generate warnings for that entry, with
	 * true as the first argument. Only after that does ReportCfgManager create the configuration
	 * under the name, parent name and parent index.
	 */
	public SavedConfiguration createConfiguration(String name, String parentName, Integer parentIndex) {
		DecommissionManager.getInstance().generateWarnings(true, ReportManager.getInstance().getReverseAvailableReportsMap().get(name));
		return ReportCfgManager.getInstance().createConfiguration(name, parentName, parentIndex);
	}
		
	/**
	 * Reserves the next unique id from ReportCfgManager and passes it with the new name and index
	 * to the copy helper. copyGroup, by contrast, passes no id and leaves the whole copy to the
	 * manager.
	 */
	public SavedConfiguration copyConfiguration(SavedConfiguration config, String name, int index) {
		return CfgUtilities.createSavedConfigurationCopy(config, name, index, ReportCfgManager.getInstance().getNextUniqueId());
	}
	
	public ConfigurationGroup copyGroup(ConfigurationGroup group, String name, int index) {
		return ReportCfgManager.getInstance().copyConfigurationGroup(group, name, index);
	}

	/**
	 * There are three dirty checks, all answered by ReportCfgManager: the whole set, one
	 * configuration by id, and one group by id (isGroupDirty). setAsClean clears the state for one
	 * id through setClean.
	 */
	public boolean isDirty() {
		return ReportCfgManager.getInstance().isDirty();
	}
	
	public boolean isDirty(int id) {
		return ReportCfgManager.getInstance().isDirty(id);
	}
	
	public boolean isGroupDirty(int id) {
		return ReportCfgManager.getInstance().isGroupDirty(id);
	}

	public void setAsClean(int id) {
		ReportCfgManager.getInstance().setClean(id);
	}
	
	public List<Integer> getDirtyFiles() {
		return ReportCfgManager.getInstance().getDirtyFiles();
	}
	
	/**
	 * refreshConfigurations reloads everything through refresh. The two single-item refresh
	 * methods below call revertConfiguration and revertGroup for one id instead.
	 */
	public void refreshConfigurations() {
		ReportCfgManager.getInstance().refresh();
	}

	public void refreshConfiguration(Integer cfgId) {
		ReportCfgManager.getInstance().revertConfiguration(cfgId);
	}
	
	public void refreshGroup(Integer grpId) {
		ReportCfgManager.getInstance().revertGroup(grpId);
	}
	
	public List<LightTreeNode> getDemoData(String reportName) {
		return RiskUtilities.getDemoData(reportName);
	}
	
	public void addDemoData(String reportName, LightTreeNode refPositions) {
		RiskUtilities.addDemoData(reportName, refPositions);
	}
	
	/**
	 * Overloaded copy helpers, picked by the static type of the source: SavedConfiguration,
	 * Configuration, ExecutionStatus or LightTreeNode. Each returns what CfgUtilities builds.
	 */
	public SavedConfiguration createConfigurationCopy(SavedConfiguration src) {
		return CfgUtilities.createSavedConfigurationCopy(src);
	}
	
	public Configuration createConfigurationCopy(Configuration src) {
		return CfgUtilities.createConfigurationCopy(src);
	}
	
	public ExecutionStatus createProcessExecutionStatusCopy(ExecutionStatus src) {
		return CfgUtilities.createProcessExecutionStatusCopy(src);
	}
	
	public LightTreeNode createLightTreeNodeCopy(LightTreeNode src) {
		return CfgUtilities.createLightTreeNodeCopy(src);
	}
	
	/**
	 * Looks up the report by the configuration's parent name and uses that report's toString as
	 * the display name.
	 */
	public String getParentDisplayName(Configuration configuration) {
		return ReportManager.getInstance().getReport(configuration.getParentName()).toString();
	}
	
	public String getReportType(int cfgId) {
		return ReportManager.getInstance().getReportType(cfgId);
	}
	
	/**
	 * Takes an InputConfiguration; the typed getters below take a Configuration and return an int,
	 * a boolean or a String.
	 */
	@Deprecated
	public String getFieldValues(InputConfiguration configuration, ConfigurationFieldType type) {
		return CfgUtilities.getFieldValues(configuration, type);
	}
	
	public int getFieldValueAsInteger(Configuration configuration, ConfigurationFieldType type) {
		return CfgUtilities.getFieldValueAsInteger(configuration, type);
	}
	
	public int getFieldValueAsInteger(Configuration configuration, ConfigurationFieldType type, String qualifier) {
		return CfgUtilities.getFieldValueAsInteger(configuration, type, qualifier);
	}
	
	public boolean getFieldValueAsBoolean(Configuration configuration, ConfigurationFieldType type) {
		return CfgUtilities.getFieldValueAsBoolean(configuration, type);
	}
	
	public boolean getFieldValueAsBoolean(Configuration configuration, ConfigurationFieldType type, String qualifier) {
		return CfgUtilities.getFieldValueAsBoolean(configuration, type, qualifier);
	}
	
	/**
	 * The two- and three-argument string getters set useVisibleLabel to true; use the
	 * four-argument form to pass false.
	 */
	public String getFieldValueAsString(Configuration configuration, ConfigurationFieldType type) {
		return CfgUtilities.getFieldValueAsString(configuration, type, true);
	}
	
	public String getFieldValueAsString(Configuration configuration, ConfigurationFieldType type, String qualifier) {
		return CfgUtilities.getFieldValueAsString(configuration, type, qualifier, true);
	}
	
	public String getFieldValueAsString(Configuration configuration, ConfigurationFieldType type, String qualifier, boolean useVisibleLabel) {
		return CfgUtilities.getFieldValueAsString(configuration, type, qualifier, useVisibleLabel);
	}
	
	public String getConvertedValue(ConfigurationFieldType type, String value, String pluginName) {
		return CfgUtilities.getConvertedValue(type, value, pluginName);
	}
	
	public String getUnConvertedValue(ConfigurationFieldType type, String label, String pluginName) {
		return CfgUtilities.getUnConvertedValue(type, label, pluginName);
	}
	
	public boolean isUserDefined(ConfigurationFieldType type) {
		return CfgUtilities.isUserDefined(type);
	}
	
	/**
	 * When CfgUtilities finds no field for the type and qualifier, returns a new empty ArrayList,
	 * so callers can iterate without a null check. Otherwise returns the list the field gives from
	 * getConfigurationValues.
	 */
	public List<ConfigurationFieldValue> getField(Configuration configuration, ConfigurationFieldType type, String qualifier) {
		final NewConfigurationField configurationField = CfgUtilities.getConfigurationField(configuration, type, qualifier);
		return configurationField == null ? new ArrayList<ConfigurationFieldValue>() : configurationField.getConfigurationValues();
	}
	
	/**
	 * The overloads without a subQualifier pass an empty string in its place. The String and List
	 * forms differ only in the value type, and each returns the boolean from
	 * CfgUtilities.setFieldValue.
	 */
	public boolean setFieldValue(Configuration configuration, ConfigurationFieldType type, String qualifier, String fieldValue) {
		return CfgUtilities.setFieldValue(configuration, type, qualifier, "", fieldValue);
	}
	
	public boolean setFieldValue(Configuration configuration, ConfigurationFieldType type, String qualifier, List<ConfigurationFieldValue> fieldValues) {
		return CfgUtilities.setFieldValue(configuration, type, qualifier, "", fieldValues);
	}
	
	public boolean setFieldValue(Configuration configuration, ConfigurationFieldType type, String qualifier, String subQualifier, String fieldValue) {
		return CfgUtilities.setFieldValue(configuration, type, qualifier, subQualifier, fieldValue);
	}
	
	public boolean setFieldValue(Configuration configuration, ConfigurationFieldType type, String qualifier, String subQualifier, List<ConfigurationFieldValue> fieldValues) {
		return CfgUtilities.setFieldValue(configuration, type, qualifier, subQualifier, fieldValues);
	}

}
