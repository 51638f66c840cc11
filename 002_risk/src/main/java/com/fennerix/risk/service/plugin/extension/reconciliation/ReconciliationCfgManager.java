/*
 * Keeps the saved reconciliation configurations and their per-template defaults, and links them to
 * the reconciliation-result fields of other configurations. initialize loads saved configurations
 * and defaults from storage. createConfiguration and copyConfiguration make new entries with fresh
 * file ids in the reconciliation directory. replaceConfiguration saves a temporary replacement and
 * records its new id against the original id in replacementMap. saveExtensionConfigs then commits
 * that temporary, removes the original and writes the saved id back into the referring field,
 * while cleanup removes any temporaries that were never committed.
 */
package com.fennerix.risk.service.plugin.extension.reconciliation;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ObjectFactory;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.plugin.VersionManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionCfgManager;
import com.fennerix.risk.util.RiskUtilities;

import java.util.List;

public class ReconciliationCfgManager extends ExtensionCfgManager {
	/**
	 * Shared instance returned by getInstance, which ReconciliationManager also uses; it is
	 * created when the class loads.
	 */
	private final static ReconciliationCfgManager reconCfgManager = new ReconciliationCfgManager();
	
	public static ReconciliationCfgManager getInstance() {
		return reconCfgManager;
	}
	
	public ReconciliationCfgManager() {
		super(DirectoryPath.RECONCILIATION);
	}
	
	@Override
	public void initialize() {
		// Pending replacement pairs are cleared, so a later cleanup only sees temporaries made
		// after this reload.
		replacementMap.clear();
		
		for (SavedConfiguration savedConfig : RiskUtilities.getExtensionConfigurations(type)) {
			String parentName = savedConfig.getConfiguration().getParentName();
			
			// A configuration is kept only if its parent template is currently loaded in
			// ReconciliationManager or VersionManager lists it as out of sync. Others are skipped,
			// so the result depends on which templates that manager holds when this runs.
			if (ReconciliationManager.getInstance().hasTemplate(savedConfig.getConfiguration().getParentName()) ||
				VersionManager.getInstance().getOutOfSyncTemplates().contains(parentName)) 
			{
				addConfiguration(savedConfig.getFileId(), savedConfig);
			}
		}
		
		for (SavedConfiguration savedConfig : RiskUtilities.getExtensionDefaults(type)) {
			// Defaults are keyed by parent template name, which is the key createConfiguration
			// passes to getDefault.
			addDefault(savedConfig.getConfiguration().getParentName(), savedConfig);
		}
	}
	
	public SavedConfiguration createConfiguration(EnumResultType type, String templateName, String cfgName) {
		// Passes the result type's integer value to the int overload.
		return createConfiguration(type.getValue(), templateName, cfgName);
	}
	
	public SavedConfiguration createConfiguration(int type, String templateName, String cfgName) {
		// Builds a configuration named cfgName under templateName, seeded from that template's
		// default if one exists and otherwise from an empty SavedConfiguration. It always gets a
		// fresh file id and is registered before it is returned.
		SavedConfiguration defaultConfiguration = getDefault(templateName);
		// When a default exists, getDefault hands out a copy of it, so the stored default stays
		// unchanged.
		SavedConfiguration savedConfiguration = defaultConfiguration == null ? new ObjectFactory().createSavedConfiguration() : defaultConfiguration;
		savedConfiguration.setDirectoryId(RiskFileSystem.getInstance().getDirectoryId(
				DirectoryPath.RECONCILIATION, false));
		
		savedConfiguration.setFileId(getNextUniqueId());
		
		Configuration baseConfiguration = savedConfiguration.getConfiguration();
		// An empty SavedConfiguration may carry no Configuration, and then a new
		// ReconciliationConfiguration is made. A non-null one must be a
		// ReconciliationConfiguration, or the cast throws ClassCastException.
		ReconciliationConfiguration reconConfiguration = baseConfiguration == null ? new ReconciliationConfiguration() : (ReconciliationConfiguration)baseConfiguration;
		reconConfiguration.setName(cfgName);
		reconConfiguration.setParentName(templateName);
		reconConfiguration.setResultType(type);
		
		savedConfiguration.setConfiguration(reconConfiguration);
		addConfiguration(savedConfiguration.getFileId(), savedConfiguration);
		
		return savedConfiguration;
	}
	
	/**
	 * The copy gets a unique name derived from the source, the same parent and result type, and a
	 * deep clone of the fields, so editing its fields leaves the source untouched. It gets a new
	 * file id and is stored through updateConfiguration.
	 */
	@Override
	public SavedConfiguration copyConfiguration(SavedConfiguration configuration, boolean include) {
		ReconciliationConfiguration sourceConfiguration = (ReconciliationConfiguration)configuration.getConfiguration();
		
		SavedConfiguration copy = new ObjectFactory().createSavedConfiguration();
		copy.setDirectoryId(RiskFileSystem.getInstance().getDirectoryId(
				DirectoryPath.RECONCILIATION, false));
		
		copy.setFileId(getNextUniqueId());
		ReconciliationConfiguration copyRecon = copy.getConfiguration() == null ? new ReconciliationConfiguration() : (ReconciliationConfiguration)copy.getConfiguration();
		copyRecon.setName(getNextUniqueName(sourceConfiguration.getName()));
		copyRecon.setParentName(sourceConfiguration.getParentName());
		copyRecon.setResultType(sourceConfiguration.getResultType());
		 
		copy.setConfiguration(copyRecon);
		copy.getConfiguration().getConfigurationFields().addAll((List)CfgUtilities.deepClone(sourceConfiguration.getConfigurationFields()));
		updateConfiguration(copy.getFileId(), copy);
		
		return copy;
	}
	
	@Override
	public void saveExtensionConfigs(SavedConfiguration configuration) {
		// The id comes from the configuration's reconciliation-result field; if no id can be read,
		// nothing is saved.
		Integer configId = extractReconciliationConfigId(configuration.getConfiguration());
		if (configId == null) { return; }
		
		// If the id belongs to a temporary made by replaceConfiguration, the configuration it
		// replaces is removed and the pair is dropped, so cleanup will not delete the temporary
		// being committed.
		if (replacementMap.containsKey(configId)) {
			removeConfiguration(replacementMap.remove(configId));
		}
		
		SavedConfiguration savedConfig = getConfiguration(configId);
		if (savedConfig != null) {
			// The referenced configuration is renamed after the owning configuration's file id;
			// for example, owner 7 gives "Cfg ID: 7".
			savedConfig.getConfiguration().setName("Cfg ID: " + configuration.getFileId());
			// saveConfiguration returns the id the configuration was stored under, and that id is
			// what gets written back into the field.
			int newId = saveConfiguration(savedConfig);
			
			// Ensure field is updated with new id
			setReconciliationConfigId(configuration.getConfiguration(), String.valueOf(newId));
		}
	}
	
	@Override
	public boolean hasChanged(Configuration configuration) {
		// A configuration with no readable reconciliation id counts as unchanged; otherwise the
		// answer comes from the id-based check.
		Integer configId = extractReconciliationConfigId(configuration);
		if (configId != null) {
			return hasChanged(configId);
		}
		
		return false;
	}
	
	public void replaceConfiguration(int fileId, SavedConfiguration configuration) {
		// Saves the configuration as a temporary named "Temp Cfg ID: <its file id>" and maps its
		// saved id to fileId, the configuration it will replace once saveExtensionConfigs commits
		// it.
		configuration.getConfiguration().setName("Temp Cfg ID: " + configuration.getFileId());
		
		int newId = saveConfiguration(configuration);
		replacementMap.put(newId, fileId);
	}
	
	@Override
	public void cleanup() {
		// Each key is a temporary from replaceConfiguration that saveExtensionConfigs never
		// committed, so each one is removed. The map itself stays filled until the next
		// initialize.
		for (Integer configId : replacementMap.keySet()) {
			removeConfiguration(configId);
		}
	}
	
	public Integer extractReconciliationConfigId(Configuration configuration) {
		// Returns the first item of the first RECONCILIATION_RESULT field value whose key is empty
		// or "ConfigID", parsed as an Integer; for example, key "ConfigID" with value "42" gives
		// 42. Any exception, such as no such field making get(0) fail or a non-numeric value, is
		// swallowed and gives null, as does finding no matching item.
		try {
			// There should only be one field
			for (ConfigurationValueItem valueItem : CfgUtilities.getConfigurationFieldValues(configuration, ConfigurationFieldType.RECONCILIATION_RESULT).get(0).getConfigurationValueItems()) {
				if (valueItem.getKey().isEmpty() || valueItem.getKey().equals("ConfigID")) {
					return Integer.valueOf(valueItem.getValue());
				}
			} 
		} catch (Exception exception) {}
		
		return null;
	}
	
	public void setReconciliationConfigId(Configuration configuration, String value) {
		// Writes value into every matching item, whereas extract stops at the first one. Any
		// exception is swallowed, leaving items written up to that point changed.
		try {
			// There should only be one field
			for (ConfigurationValueItem valueItem : CfgUtilities.getConfigurationFieldValues(configuration, ConfigurationFieldType.RECONCILIATION_RESULT).get(0).getConfigurationValueItems()) {
				if (valueItem.getKey().isEmpty() || valueItem.getKey().equals("ConfigID")) {
					valueItem.setValue(value);
				}
			} 
		} catch (Exception exception) {}
	}
}
