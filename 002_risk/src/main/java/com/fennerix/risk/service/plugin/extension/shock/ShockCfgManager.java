/*
 * Keeps saved shock configurations and per-template defaults for the shock directory, reached
 * through a shared instance. initialize keeps a saved configuration only when
 * ShockManager.hasTemplate accepts its parent template or VersionManager lists that template as
 * out of sync, so ShockManager's templates need loading first. Configurations can be created from
 * a template's default or copied from another one. saveExtensionConfigs saves the configurations
 * that a shock's curve shock fields still reference by a temporary negative ID.
 */
package com.fennerix.risk.service.plugin.extension.shock;

import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.ObjectFactory;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.plugin.VersionManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionCfgManager;
import com.fennerix.risk.util.RiskUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ShockCfgManager extends ExtensionCfgManager {
	private static final Logger LOGGER = Logger.getLogger(ShockCfgManager.class.getName());
	
	private static final ShockCfgManager shockCfgManager = new ShockCfgManager();
	
    public static ShockCfgManager getInstance() {
    	return shockCfgManager;
    }

	public ShockCfgManager() {
		super(DirectoryPath.SHOCK);
	}
	
	@Override
	public void initialize() {
		List<SavedConfiguration> cfgList = RiskUtilities.getExtensionConfigurations(type);

		for (SavedConfiguration cfg : cfgList) {
			String name = cfg.getConfiguration().getParentName();
			// Configurations of out-of-sync templates are loaded so they stay known, but
			// getConfigurationList leaves them out.
			if (ShockManager.getInstance().hasTemplate(name) || VersionManager.getInstance().getOutOfSyncTemplates().contains(name)) {
				addConfiguration(cfg.getFileId(), cfg);
			}
		}
		
		List<SavedConfiguration> defs = RiskUtilities.getExtensionDefaults(type);
		
		for (SavedConfiguration cfg : defs) {
			// Defaults are keyed by parent template name, which is what createConfiguration looks
			// up as strategyName.
			addDefault(cfg.getConfiguration().getParentName(), cfg);
		}
	}

	@Override
	public void cleanup() {
		
	}
	
	@Override
	public Collection<SavedConfiguration> getConfigurationList() {
		Collection<SavedConfiguration> list = new ArrayList<SavedConfiguration>();
		Set<String> outOfSyncTemplates = VersionManager.getInstance().getOutOfSyncTemplates();
		
		for (SavedConfiguration config : cfgs.values()) {
			if (!outOfSyncTemplates.contains(config.getConfiguration().getParentName())) {
				list.add(config);
			}
		}
		return list;
	}

	@Override
	public boolean hasChanged(Configuration currentConfig) {
		return false;
	}
	
	public SavedConfiguration createConfiguration(ElementType elementType, String strategyName, String name, boolean addToCollection) {
		// With no default for the strategy, an empty saved configuration is made, and a missing
		// Configuration inside it becomes a new ShockConfiguration.
		SavedConfiguration savedConfig = getDefault(strategyName);
		savedConfig = savedConfig == null ? 
					  new ObjectFactory().createSavedConfiguration() : savedConfig;
		Configuration cfg = savedConfig.getConfiguration();
		ShockConfiguration config = cfg == null ? new ShockConfiguration() : (ShockConfiguration)cfg;
		
		config.setName(name);
		config.setParentName(strategyName);
		config.setElementType(elementType);
		savedConfig.setConfiguration(config);
		if (addToCollection) {
			// Only with addToCollection does the result get a directory, a new unique file ID and
			// a place in the collection; otherwise the caller holds an unregistered object.
			savedConfig.setDirectoryId(RiskFileSystem.getInstance().getDirectoryId(type, false));
			savedConfig.setFileId(getNextUniqueId());
			addConfiguration(savedConfig.getFileId(), savedConfig);
		}
		
		return savedConfig;
	}

	@Override
	public SavedConfiguration copyConfiguration(SavedConfiguration savedSource, boolean addToCollection) {
		ShockConfiguration source = (ShockConfiguration)savedSource.getConfiguration();
		SavedConfiguration savedTarget = new ObjectFactory().createSavedConfiguration();
		ShockConfiguration target = savedTarget.getConfiguration() == null ? 
				                   new ShockConfiguration() : (ShockConfiguration)savedTarget.getConfiguration();
		// The copy is named with a unique name derived from the source's name.
		String name = getNextUniqueName(source.getName());
				
		target.setName(name);
		target.setParentName(source.getParentName());
		target.setElementType(source.getElementType());
		savedTarget.setConfiguration(target);
		
		// Fields are deep-cloned, so later edits to the copy's fields leave the source's fields as
		// they were.
		savedTarget.getConfiguration().getConfigurationFields().addAll(
			(List)CfgUtilities.deepClone(source.getConfigurationFields()));
		
		if (addToCollection) {
			savedTarget.setDirectoryId(RiskFileSystem.getInstance().getDirectoryId(type, false));
			savedTarget.setFileId(getNextUniqueId());
			// Unlike createConfiguration, a copy added to the collection is also written at once
			// with saveConfiguration.
			updateConfiguration(savedTarget.getFileId(), savedTarget);
			saveConfiguration(savedTarget.getFileId());
		}
		
		return savedTarget;
	}

	@Override
	public void saveExtensionConfigs(SavedConfiguration savedCfg) {
	    // Check to see if a Shock references any configurations that have not yet been added to the ShockCfgManager
		try {
			List<ConfigurationFieldValue> fieldList = CfgUtilities.getConfigurationFieldValues(savedCfg.getConfiguration(), 
					ConfigurationFieldType.CURVE_SHOCKS);
			
			if (fieldList != null && !fieldList.isEmpty()) {
				for (ConfigurationFieldValue curveShock : fieldList) {
					try {
						List<ConfigurationValueItem> valueItems = curveShock.getConfigurationValueItems();
						
						if (valueItems.isEmpty()) {
							continue;
						}
						// The first value item of a curve shock holds the referenced configuration
						// ID; a value that is not an integer throws, and the inner catch logs it
						// and skips it.
						Integer id = Integer.parseInt(valueItems.get(0).getValue());

						// Negative IDs mark configurations not yet saved, such as the -1, -2 and
						// so on that ShockManager.addExtension assigns. replacementMap makes each
						// one save only once: if two curve shocks refer to -2, the first saves it
						// and maps, say, -2 to 15, and the second only rewrites its item to 15.
						if (id < 0) {
							if (!replacementMap.containsKey(id)) {
								int newID = saveConfiguration(id);
								replacementMap.put(id, newID);
							}
							
							valueItems.get(0).setValue(String.valueOf(replacementMap.get(id)));
						}
					} catch (Exception e) {
						// A curve shock that fails is logged and skipped; the remaining references are
						// still saved.
						LOGGER.log(Level.WARNING, "Could not save the configuration referenced by a curve shock", e);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Could not save configurations referenced by the shock configuration", e);
		}
	}

}
