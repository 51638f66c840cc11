/*
 * Abstract base for extension facades. A subclass hands an ExtensionManager and an
 * ExtensionCfgManager to the protected constructor, and the instance methods route template and
 * configuration calls to that pair. The static methods call static methods on the manager classes
 * instead, so they work without any instance and never touch the pair.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ExtensionTemplate;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.plugin.extension.ExtensionCfgManager;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;

import java.util.Collection;

public abstract class ExtensionApi {

	/**
	 * Both fields are assigned only in the constructor and never reassigned here; every instance
	 * method relies on them being non-null.
	 */
	private ExtensionManager extensionManager;
	private ExtensionCfgManager extensionCfgManager;

    protected ExtensionApi(ExtensionManager manager, ExtensionCfgManager cfgManager) {
    	this.extensionManager = manager;
    	this.extensionCfgManager = cfgManager;
    }
	
	public static void saveExtensions(SavedConfiguration cfg) {
		ExtensionManager.saveExtensions(cfg);
	}

	public ExtensionTemplate getTemplate(String selectedType) {
		return extensionManager.getTemplate(selectedType);
	}
	
	public static boolean hasExtensionChanged(Configuration base) {
		return ExtensionCfgManager.hasExtensionChanged(base);
	}
	
	public static void cleanupCfgManagers() {
		ExtensionCfgManager.cleanupCfgManagers();
	}
	
	public static boolean isExportableField(ConfigurationFieldType fieldType) {
		return ExtensionManager.isExportableField(fieldType);
	}
	
	/**
	 * getDefaultConfiguration looks a configuration up by name, while getConfiguration takes an
	 * int id; both answers come from the cfg manager supplied at construction.
	 */
	public SavedConfiguration getDefaultConfiguration(String name) {
		return extensionCfgManager.getDefault(name);
	}
	
	public Collection<SavedConfiguration> getConfigurationList() {
		return extensionCfgManager.getConfigurationList();
	}

	public SavedConfiguration getConfiguration(int configId) {
		return extensionCfgManager.getConfiguration(configId);
	}
	
	public SavedConfiguration copyConfiguration(SavedConfiguration config) {
		return extensionCfgManager.copyConfiguration(config);
	}
	
	public int saveConfiguration(SavedConfiguration config) {
		return extensionCfgManager.saveConfiguration(config);
	}
	
	public void removeConfiguration(int configId) {
		extensionCfgManager.removeConfiguration(configId);
	}
	
	/**
	 * Passes the original id together with the new configuration, so the cfg manager knows which
	 * entry the update refers to.
	 */
	public void updateConfiguration(int originalId, SavedConfiguration config) {
		extensionCfgManager.updateConfiguration(originalId, config);
	}
	
}
