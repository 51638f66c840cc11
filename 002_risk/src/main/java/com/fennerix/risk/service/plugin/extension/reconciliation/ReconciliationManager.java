/*
 * Registers reconciliation templates and maps each result type to the name of the template that
 * handles it. initialize loads template files from the reconciliation directory and keeps only
 * those that have a registered plugin and that VersionManager accepts. Configurations are
 * converted on the way in and out: addExtension unconverts imported values and hands the
 * configuration to ReconciliationCfgManager under a temporary negative id, and getExportableObject
 * converts values for export. getImportableInfo and getExportableInfo translate
 * reconciliation-result values between configuration names and file ids using
 * ReconciliationCfgManager's store.
 */
package com.fennerix.risk.service.plugin.extension.reconciliation;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ExtensionTemplate;
import com.fennerix.risk.service.NewConfigurationField;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.ReconciliationTemplate;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.plugin.VersionManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.misc.ExportableInfo;
import com.fennerix.risk.util.misc.ImportableInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReconciliationManager extends ExtensionManager {
	private final static ReconciliationManager reconManager = new ReconciliationManager();
	
	/**
	 * Maps each result type to a template name, with keys kept in natural order by the TreeMap.
	 * Only addTemplate fills it, and initialize clears it.
	 */
	private Map<EnumResultType, String> resultTemplates;
	
	/**
	 * Source of temporary ids for addExtension, giving -1, then -2, and so on. It is static and
	 * initialize does not reset it, so each call within a run gets a distinct negative id.
	 */
	private static int nextId = -1;
	
	public static ReconciliationManager getInstance() {
		return reconManager;
	}
	
	public ReconciliationManager() {
		super(Reconcilable.class, ReconciliationConfiguration.class, DirectoryPath.RECONCILIATION);
		
		resultTemplates = new TreeMap<EnumResultType, String>();
	}
	
	@Override
	public void addApplicableFieldTypes() {
		addExportableField(this, ConfigurationFieldType.RECONCILIATION_RESULT);
	}
	
	@Override
	public boolean addExtension(Object object) {
		// Id of the reconciliation directory, stored as the new wrapper's directory id.
		int id = RiskFileSystem.getInstance().getDirectory(dirPath, false).getId(); 
		
		for (NewConfigurationField newField : ((ReconciliationConfiguration)object).getConfigurationFields()) {
			for (ConfigurationFieldValue fieldValue : newField.getConfigurationValues()) {
				for (ConfigurationValueItem valueItem : fieldValue.getConfigurationValueItems()) {
					// Each value is turned back from its exported form using the field's type and
					// extra info. This changes the passed configuration in place.
					valueItem.setValue(CfgUtilities.getUnConvertedValue(newField.getFieldType(), newField.getExtraInfo(), valueItem.getValue()));
				}
			}
		}
	
		// Wrap the configuration in a SavedConfiguration with a temporary negative file id
		SavedConfiguration configuration = new SavedConfiguration((ReconciliationConfiguration)object, null, id, nextId--, null);
		return ReconciliationCfgManager.getInstance().addConfiguration(configuration.getFileId(), configuration);
	}
	
	@Override
	public void  saveExtensionConfigs(SavedConfiguration configuration) {
		ReconciliationCfgManager.getInstance().saveExtensionConfigs(configuration);
	}
	
	@Override
	public Object getExportableObject(Object object) {
		ReconciliationConfiguration configuration = (ReconciliationConfiguration)object;
		
		for (NewConfigurationField newField : configuration.getConfigurationFields()) {
			for (ConfigurationFieldValue fieldValue : newField.getConfigurationValues()) {
				for (ConfigurationValueItem valueItem : fieldValue.getConfigurationValueItems()) {
					// Converts each value in place, the reverse of addExtension's step, so the
					// caller's object is changed as well.
					valueItem.setValue(CfgUtilities.getConvertedValue(newField.getFieldType(), newField.getExtraInfo(), valueItem.getValue()));
				}
			}
		}
		
		return new SavedConfiguration(configuration, null, -1, -1, null);
	}
	
	@Override
	public ImportableInfo getImportableInfo(NewConfigurationField field) {
		ImportableInfo info = new ImportableInfo();
		for (ConfigurationFieldValue fieldValue : field.getConfigurationValues()) {
			List<ConfigurationValueItem> convertedItems = new ArrayList<ConfigurationValueItem>();
			
			for (ConfigurationValueItem valueItem : fieldValue.getConfigurationValueItems()) {
				// Each value is looked up as a configuration name, the form getExportableInfo
				// writes, and replaced with that configuration's file id. Items with no match are
				// dropped, so a field value can end up with fewer items or none.
				SavedConfiguration configuration = ReconciliationCfgManager.getInstance().getConfiguration(valueItem.getValue()); 
				
				if (configuration != null) {
					convertedItems.add(new ConfigurationValueItem(valueItem.getKey(), String.valueOf(configuration.getFileId())));
				}
			}
			
			info.addConvertedValue(new ConfigurationFieldValue(convertedItems, fieldValue.getName()));
		}
		
		return info;
	}
	
	@Override
	public ExportableInfo getExportableInfo(NewConfigurationField field) {
		ExportableInfo info = new ExportableInfo();
		for (ConfigurationFieldValue fieldValue : field.getConfigurationValues()) {
			List<ConfigurationValueItem> convertedItems = new ArrayList<ConfigurationValueItem>();
			
			for (ConfigurationValueItem valueItem : fieldValue.getConfigurationValueItems()) {
				// Values here are numeric file ids; for example, "12" finds configuration 12 and
				// becomes its name. A non-numeric value throws NumberFormatException out of this
				// method, and an unknown id drops the item.
				SavedConfiguration configuration = ReconciliationCfgManager.getInstance().getConfiguration(Integer.parseInt(valueItem.getValue())); 
				if (configuration != null) {
					// The referenced configuration itself is added to the export so that it
					// travels with the field.
					info.addConfiguration(configuration.getConfiguration());
					convertedItems.add(new ConfigurationValueItem(valueItem.getKey(), configuration.getConfiguration().getName()));
				}
			}
			
			info.addConvertedValue(new ConfigurationFieldValue(convertedItems, fieldValue.getName()));
		}
		
		return info;
	}
	
	@Override
	public void initialize() {
		templates.clear();
		resultTemplates.clear();
		
		for (ExtensionTemplate template : RiskUtilities.getExtensionTemplates(DirectoryPath.RECONCILIATION, FileExtension.RECONCILATION_TEMPLATE)) {
			String name = template.getName();
			// A template is kept only when a plugin of the same name is registered and
			// VersionManager accepts the plugin and template versions. Because of the &&,
			// VersionManager is never asked about a template that has no plugin.
			if (plugins.containsKey(name) && VersionManager.getInstance().addTemplate(name, "Reconciliation", getPlugin(name).getVersion(), template.getVersion())) {
				addTemplate(name, template);
			}
		}
	}
	
	@Override
	public boolean addTemplate(String name, ExtensionTemplate template) {
		// The first template registered under a name wins, and a duplicate returns false without
		// touching resultTemplates. If two templates list the same result, the later one takes
		// over that result type.
		if (!templates.containsKey(name)) {
			templates.put(name, template);
			
			for (int i : ((ReconciliationTemplate)template).getApplicableResults()) {
				resultTemplates.put(EnumResultType.retrieve(i), name);
			}
			
			return true;
		}
		
		return false;
	}
	
	public ReconciliationTemplate getTemplate(EnumResultType resultType) {
		// Looks up in two steps, from result type to template name and then from name to template.
		// A result type with no registered template yields no name to look up.
		return (ReconciliationTemplate)templates.get(resultTemplates.get(resultType));
	}
	
	public Collection<EnumResultType> getResultTypes() {
		// Returns the live key view of resultTemplates, so it reflects later additions and is
		// emptied by initialize.
		return resultTemplates.keySet();
	}
	
	public Reconcilable getReconciliation(String name) {
		return (Reconcilable)getPlugin(name);
	}
}
