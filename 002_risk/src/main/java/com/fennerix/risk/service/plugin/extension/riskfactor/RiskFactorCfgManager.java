/*
 * Keeps the risk factor configurations, each tied by its parent name to a shock template, both in
 * the base manager's registry and in a per-template index (templateListMap). initialize loads the
 * stored configurations of this type and drops any whose template ShockManager does not know.
 * Creating, copying and removing a configuration change the registry and the index together, so
 * the two stay in step. cleanup, saveExtensionConfigs and hasChanged do nothing, and hasChanged
 * reports false for any configuration.
 */
package com.fennerix.risk.service.plugin.extension.riskfactor;

import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.ObjectFactory;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.ShockTemplate;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionCfgManager;
import com.fennerix.risk.service.plugin.extension.shock.ShockCfgManager;
import com.fennerix.risk.service.plugin.extension.shock.ShockManager;
import com.fennerix.risk.util.RiskUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiskFactorCfgManager extends ExtensionCfgManager {

	/**
	 * The shared instance handed out by getInstance; the constructor is public, so other instances
	 * can still be made, each with its own empty index.
	 */
	private static final RiskFactorCfgManager riskFactorManager = new RiskFactorCfgManager();
	/**
	 * Maps a shock template name to its risk factor configurations, in the order they were loaded
	 * or created; a template's list is created when its first configuration arrives.
	 */
	private Map<String, List<SavedConfiguration>> templateListMap = new HashMap<>();
	
	public RiskFactorCfgManager() {
		super(DirectoryPath.RISK_FACTORS);
	}

	public static RiskFactorCfgManager getInstance() {
		return riskFactorManager;
	}
	
	@Override
	public void initialize() {
		// Every stored configuration of this extension's type is considered, but only those that
		// pass the template check below are registered.
		for (SavedConfiguration cfg : RiskUtilities.getExtensionConfigurations(type)) {
			String parentName = cfg.getConfiguration().getParentName();
			// only risk factors whose shock template is known are loaded
			if (ShockManager.getInstance().hasTemplate(parentName)) {
				addConfiguration(cfg.getFileId(), cfg);
				if (!templateListMap.containsKey(parentName)) {
					templateListMap.put(parentName, new ArrayList<>());
				}
				templateListMap.get(parentName).add(cfg);
			}
		}
	}

	@Override
	public void cleanup() {
	}

	@Override
	public void saveExtensionConfigs(SavedConfiguration savedConfiguration) {
	}

	@Override
	public boolean hasChanged(Configuration configuration) {
		return false;
	}

	/**
	 * Collects the names in the template's stored order; a template with no risk factors gives an
	 * empty list.
	 */
	public List<String> getRiskFactorNames(ShockTemplate template) {
		List<String> rfNames = new ArrayList<>();
		if (templateListMap.containsKey(template.getName())) {
			for (SavedConfiguration cfg : templateListMap.get(template.getName())) {
				rfNames.add(cfg.getConfiguration().getName());
			}
		}
		return rfNames;
	}
	
	/**
	 * Returns the stored index list itself rather than a copy, so a caller that edits it also
	 * changes the index; an unknown template gets a new empty list.
	 */
	public List<SavedConfiguration> getConfigurationList(ShockTemplate template) {
		if (templateListMap.containsKey(template.getName())) {
			return templateListMap.get(template.getName());
		}
		return new ArrayList<>();
	}
	
	/**
	 * Creates a risk factor configuration for the given shock template, based on
	 * the template's default configuration when one exists.
	 */
	public SavedConfiguration createConfiguration(String parentName, String rfName) {
		// The template's default configuration is the starting point; when there is none, an empty
		// saved configuration is used instead.
		SavedConfiguration factoryCfg = ShockCfgManager.getInstance().getDefault(parentName);
		if (factoryCfg == null) {
			factoryCfg = new ObjectFactory().createSavedConfiguration();
		}
		// The result is placed in the risk factor directory under a fresh id, whichever object it
		// started from.
		factoryCfg.setDirectoryId(RiskFileSystem.getInstance().getDirectoryId(type, false));
		factoryCfg.setFileId(getNextUniqueId());
		Configuration cfg = factoryCfg.getConfiguration();
		// A newly made saved configuration may carry no configuration yet, so a new
		// ShockConfiguration is built in that case.
		ShockConfiguration rfCfg = cfg == null ? new ShockConfiguration() : (ShockConfiguration)cfg;
		rfCfg.setName(rfName);
		rfCfg.setParentName(parentName);
		rfCfg.setElementType(ElementType.VAR_DEFINITION);
		factoryCfg.setConfiguration(rfCfg);
		addConfiguration(factoryCfg.getFileId(), factoryCfg);
		// The first risk factor created for a template also creates its list in the index.
		if (!templateListMap.containsKey(parentName)) {
			templateListMap.put(parentName, new ArrayList<>());
		}
		templateListMap.get(parentName).add(factoryCfg);
		return factoryCfg;
	}
	
	@Override
	public void removeConfiguration(int index) {
		// The entry is read before the base removal, because after it the index no longer points
		// at this configuration.
		SavedConfiguration toRemove = cfgs.get(index);
		String parentName = toRemove.getConfiguration().getParentName();
		if (templateListMap.get(parentName).contains(toRemove)) {
			templateListMap.get(parentName).remove(toRemove);
		}
		super.removeConfiguration(index);
	}
	
	@Override
	public SavedConfiguration copyConfiguration(SavedConfiguration source, boolean writeToFs) {
		ShockConfiguration sourceCfg = (ShockConfiguration)source.getConfiguration();
		SavedConfiguration sscfg = new ObjectFactory().createSavedConfiguration();
		sscfg.setDirectoryId(RiskFileSystem.getInstance().getDirectoryId(type, false));
		sscfg.setFileId(this.getNextUniqueId());
		// A freshly made saved configuration may have no configuration, so a new
		// ShockConfiguration is used then.
		ShockConfiguration targetCfg = sscfg.getConfiguration() == null ?
				new ShockConfiguration() : (ShockConfiguration)sscfg.getConfiguration();
		targetCfg.setName(getNextUniqueName(sourceCfg.getName()));

		targetCfg.setParentName(sourceCfg.getParentName());
		targetCfg.setElementType(sourceCfg.getElementType());

		sscfg.setConfiguration(targetCfg);
		// The fields are deep-cloned, so later edits to the copy's fields leave the source's
		// fields unchanged.
		sscfg.getConfiguration().getConfigurationFields().addAll(
				(List)CfgUtilities.deepClone(sourceCfg.getConfigurationFields()));

		// Only when writing is the copy registered and saved through the base manager; otherwise
		// it is just returned.
		if (writeToFs) {
			sscfg.setDirectoryId(RiskFileSystem.getInstance().getDirectoryId(type, false));
			sscfg.setFileId(this.getNextUniqueId());
			this.updateConfiguration(sscfg.getFileId(), sscfg);
			this.saveConfiguration(sscfg.getFileId());
		}
		
		// The copy joins its template's list whether or not it was written, using the parent name
		// copied from the source.
		templateListMap.get(sscfg.getConfiguration().getParentName()).add(sscfg);
		return sscfg;
	}
}
