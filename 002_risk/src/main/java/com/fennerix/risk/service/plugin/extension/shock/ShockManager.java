/*
 * Registers Shockable plugins and their shock templates, and carries shock configurations through
 * export and import. initialize reads the shock template files and keeps only those whose plugin
 * is loaded and which VersionManager.addTemplate accepts. addTemplate then files each template
 * name under every element type it applies to, or holds it as the mapping template. On export,
 * getExportableObject converts the field values and getExportableInfo turns curve shock and saved
 * scenario IDs into names. On import, getImportableInfo maps those names back to IDs, and
 * addExtension registers each configuration with ShockCfgManager under a temporary negative ID
 * that saveExtensionConfigs later replaces.
 */
package com.fennerix.risk.service.plugin.extension.shock;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.ExtensionTemplate;
import com.fennerix.risk.service.NewConfigurationField;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ScenarioInfo;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.ShockTemplate;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.plugin.VersionManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.misc.ExportableInfo;
import com.fennerix.risk.util.misc.ImportableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ShockManager extends ExtensionManager {
	
	private static final ShockManager shockManager = new ShockManager();
	
    public static ShockManager getInstance() {
    	return shockManager;
    }

	/**
	 * Sorted template names for each element type; a mapping template is never added here.
	 */
	private Map<ElementType, Set<String>> elementShocks;
	/**
	 * The template flagged as mapping; a later mapping template replaces an earlier one.
	 */
	private ShockTemplate mappingTemplate;

	public ShockManager() {
		super(Shockable.class, ShockConfiguration.class, DirectoryPath.SHOCK);
		
		elementShocks = new HashMap<ElementType, Set<String>>();
	}
	
	@Override
	public void addApplicableFieldTypes() {
	// Configurations created by this extension can be exported
		addExportableField(this, ConfigurationFieldType.CURVE_SHOCKS);
	}
	
	/**
	 * Shared by all imports and only ever decremented, so imported configurations get -1, -2, -3
	 * and so on, IDs that ShockCfgManager.saveExtensionConfigs treats as not yet saved.
	 */
	private static int nextId = -1;
	
	@Override
	public boolean addExtension(Object savedObject) {
		int directoryId = RiskFileSystem.getInstance().getDirectory(dirPath, false).getId();
		ShockConfiguration config = (ShockConfiguration)savedObject;

		/* 
		 * Converts any UNKNOWN references to the original identifier saved in the export file, so that correct replacements
		 * are made later
		*/
		for (NewConfigurationField field : (List<NewConfigurationField>)(List)config.getConfigurationFields()) {
			for (ConfigurationFieldValue value : (List<ConfigurationFieldValue>)(List)field.getConfigurationValues()) {
				for (ConfigurationValueItem item : (List<ConfigurationValueItem>)(List)value.getConfigurationValueItems()) {
					// Undoes the conversion that getExportableObject applied, using each field's
					// type and extra info.
					item.setValue(CfgUtilities.getUnConvertedValue(field.getFieldType(), field.getExtraInfo(), item.getValue()));
				}
			}
		}
		// The decrement happens after the value is used, so the first import gets -1.
		SavedConfiguration savedConfig  = new SavedConfiguration(config, null, directoryId, nextId--, null);
		
		return ShockCfgManager.getInstance().addConfiguration(savedConfig.getFileId(), savedConfig);
	}

	@Override
	public void saveExtensionConfigs(SavedConfiguration savedCfg) {
		// Delegates so that the curve shock references get saved and renumbered by the
		// configuration manager.
		ShockCfgManager.getInstance().saveExtensionConfigs(savedCfg);
	}

	@Override
	public Object getExportableObject(Object object) {
		ShockConfiguration config = (ShockConfiguration)object;
		
		/*
		 * Convert any saved configuration fields to UNKNOWN values, since they could be mapped to a different ID upon Import
		 */
		for (NewConfigurationField field : (List<NewConfigurationField>)(List)config.getConfigurationFields()) {
			for (ConfigurationFieldValue value : (List<ConfigurationFieldValue>)(List)field.getConfigurationValues()) {
				for (ConfigurationValueItem item : (List<ConfigurationValueItem>)(List)value.getConfigurationValueItems()) {
					item.setValue(CfgUtilities.getConvertedValue(field.getFieldType(), field.getExtraInfo(), item.getValue()));
				}
			}
		}
		// The passed configuration is changed in place, and the wrapper carries -1 as its
		// directory and file ID.
		return new SavedConfiguration(config, null, -1, -1, null);
	}
	
	@Override
	public ImportableInfo getImportableInfo(NewConfigurationField field) {
		ImportableInfo retValue = new ImportableInfo();
		List<ConfigurationFieldValue> configValues = (List)field.getConfigurationValues();
		
		for (ConfigurationFieldValue configValue : configValues) {
			List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
			
			// Values whose name starts with SAVED_SCENARIO hold SIM and SCENARIO items with
			// simulation and scenario names, which are resolved to their IDs; if no scenario is
			// found, the value is kept with no items.
			if (configValue.getName().startsWith("SAVED_SCENARIO")) {
				String simName = "";
				String scenarioName = "";
				
				for (ConfigurationValueItem configValueItem : (List<ConfigurationValueItem>)(List)configValue.getConfigurationValueItems()) {
					if (configValueItem.getKey().equals("SIM")) {
						simName = configValueItem.getValue();
					} else if (configValueItem.getKey().equals("SCENARIO")) {
						scenarioName = configValueItem.getValue();
					}
				}
				ScenarioInfo scenarioInfo = RiskUtilities.getScenarioInfo(simName, scenarioName);
				
				if (scenarioInfo != null) {
					items.add(new ConfigurationValueItem("SIM", String.valueOf(scenarioInfo.getSimulationId())));
					items.add(new ConfigurationValueItem("SCENARIO", String.valueOf(scenarioInfo.getScenarioId())));
				}
				
			} else {
				for (ConfigurationValueItem configValueItem : (List<ConfigurationValueItem>)(List)configValue.getConfigurationValueItems()) {
					// Every other item holds a configuration name, which is replaced by that
					// configuration's file ID under the same key; for example, a name whose
					// configuration has file ID 7 becomes "7", while unknown names are dropped.
					String configName = configValueItem.getValue();
					SavedConfiguration config = ShockCfgManager.getInstance().getConfiguration(configName);
					
					if (config != null) {
						ConfigurationValueItem item = new ConfigurationValueItem(configValueItem.getKey(), 
							String.valueOf(config.getFileId()));
						items.add(item);
					}
				}
			}
			// A converted value is added for every input value, even when its item list ended up
			// empty.
			retValue.addConvertedValue(new ConfigurationFieldValue(items, configValue.getName()));
		}
		return retValue;
	}
	
	@Override
	public ExportableInfo getExportableInfo(NewConfigurationField field) {
		ExportableInfo retValue = new ExportableInfo();
		List<ConfigurationFieldValue> configValues = (List)field.getConfigurationValues();
		
		for (ConfigurationFieldValue configValue : configValues) {
			List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
			
			if (configValue.getName().startsWith("SAVED_SCENARIO")) {
				int simId = -1;
				int scenarioId = -1;
				
				for (ConfigurationValueItem configValueItem : (List<ConfigurationValueItem>)(List)configValue.getConfigurationValueItems()) {
					if (configValueItem.getKey().equals("SIM")) {
						// IDs are parsed with Integer.parseInt, so a non-numeric value throws out
						// of this method.
						simId = Integer.parseInt(configValueItem.getValue());
					} else if (configValueItem.getKey().equals("SCENARIO")) {
						scenarioId = Integer.parseInt(configValueItem.getValue());
					}
				}
				// If either item is missing, its ID stays -1 for the lookup.
				ScenarioInfo scenarioInfo = RiskUtilities.getScenarioInfo(simId, scenarioId);
				
				if (scenarioInfo != null) {
					items.add(new ConfigurationValueItem("SIM", scenarioInfo.getSimulationName()));
					items.add(new ConfigurationValueItem("SCENARIO", scenarioInfo.getScenarioName()));
				}
			} else {
				for (ConfigurationValueItem configValueItem : (List<ConfigurationValueItem>)(List)configValue.getConfigurationValueItems()) {
					int configId = Integer.parseInt(configValueItem.getValue());
					SavedConfiguration config = ShockCfgManager.getInstance().getConfiguration(configId);
					
					if (config != null) {
						// Each referenced configuration is added to the export so it travels with
						// the shock that refers to it, and the item then carries that
						// configuration's name in place of its ID.
						retValue.addConfiguration(config.getConfiguration());
						
						ConfigurationValueItem item = new ConfigurationValueItem(configValueItem.getKey(), 
							config.getConfiguration().getName());
						items.add(item);
					}
				}
			}
			retValue.addConvertedValue(new ConfigurationFieldValue(items, configValue.getName()));
		}
		return retValue;
	}
	
	@Override
	public void initialize() {
		// Both maps are cleared first so that a second initialize does not keep templates from an
		// earlier load.
		templates.clear();
		elementShocks.clear();
		
		List<ExtensionTemplate> cfgList = RiskUtilities.getExtensionTemplates(DirectoryPath.SHOCK, FileExtension.SHOCK_TEMPLATE);
		
        for (ExtensionTemplate template : cfgList) {
			String name = template.getName();
			
			// Templates with no loaded plugin of the same name are skipped, and
			// VersionManager.addTemplate decides for the rest, given the plugin's and the
			// template's versions.
			if (plugins.containsKey(name)) {
				if (VersionManager.getInstance().addTemplate(name, "Shock", 
					getPlugin(name).getVersion(), template.getVersion())) {
					addTemplate(name, template);
				}
			}
		}
	}
	
	@Override
	public boolean addTemplate(String name, ExtensionTemplate template) {
		// A name that is already present returns false and leaves the first template in place.
		if (!templates.containsKey(name)) {
			templates.put(name, template);
			ShockTemplate shockTemplate = (ShockTemplate)(Object)template;
			
			// A template counts as mapping only when its flag is both set and true.
			if (shockTemplate.isSetMapping() && shockTemplate.isMapping()) {	// MappingTemplate is not allowed to map to an Element
				mappingTemplate = shockTemplate;
			} else {
				List<ElementType> elementTypes = (List)shockTemplate.getApplicableElements();
				
				for (ElementType et : elementTypes) {
					// The TreeSet keeps each element type's names in alphabetical order, with each
					// name stored once per type.
					Set<String> names = elementShocks.containsKey(et) ? elementShocks.get(et) : new TreeSet<String>();
					names.add(name);
					elementShocks.put(et, names);
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	public Set<String> getTemplateNames(ElementType elementType) {
		// Returns null for an element type with no templates, and otherwise the stored set itself.
		return elementShocks.get(elementType);
	}
	
	public Shockable getShock(String name) {
		return (Shockable)getPlugin(name);
	}

	public ShockTemplate getMappingTemplate() {
		return mappingTemplate;
	}
}
