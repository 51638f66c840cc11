/*
 * A shared instance hands each risk-factor configuration call (listing configurations and factor
 * names for a template, and fetching, saving, copying, removing or creating a configuration) to
 * the RiskFactorCfgManager singleton. It fetches that singleton on every call and keeps no state
 * of its own, so all results and side effects come from the manager.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockTemplate;
import com.fennerix.risk.service.plugin.extension.riskfactor.RiskFactorCfgManager;

import java.util.List;

public class RiskFactorApi {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static RiskFactorApi riskFactorApi = new RiskFactorApi();
	
	public static RiskFactorApi getInstance() {
		return riskFactorApi;
	}

	public List<SavedConfiguration> getConfigurationList(ShockTemplate template) {
		return RiskFactorCfgManager.getInstance().getConfigurationList(template);
	}

	public List<String> getRiskFactorNames(ShockTemplate template) {
		return RiskFactorCfgManager.getInstance().getRiskFactorNames(template);
	}

	public SavedConfiguration getConfiguration(Integer configId) {
		return RiskFactorCfgManager.getInstance().getConfiguration(configId);
	}

	/**
	 * The configuration id goes straight to the manager, and the Integer it returns is passed back
	 * unchanged.
	 */
	public Integer saveConfiguration(Integer configId) {
		return RiskFactorCfgManager.getInstance().saveConfiguration(configId);
	}

	public SavedConfiguration copyConfiguration(SavedConfiguration config) {
		return RiskFactorCfgManager.getInstance().copyConfiguration(config);
		
	}

	public void removeConfiguration(Integer configId) {
		RiskFactorCfgManager.getInstance().removeConfiguration(configId);
	}

	public SavedConfiguration createConfiguration(String templateName, String configName) {
		return RiskFactorCfgManager.getInstance().createConfiguration(templateName, configName);
	}
}
