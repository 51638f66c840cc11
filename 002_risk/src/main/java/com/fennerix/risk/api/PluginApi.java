/*
 * Singleton facade that splits plugin queries between two services. PluginManager handles
 * versions, installed and custom plugins, reloading and registration. LicenseManager handles
 * licensing, expiry dates and which plugins are active. The list results are copied into new
 * ArrayLists, so callers can change them without altering the managers' collections.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.service.VersionInformation;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.PluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PluginApi {
	
	private static PluginApi pluginApi = new PluginApi();

    private PluginApi() {

    }

    public static PluginApi getInstance() {
        return pluginApi;
    }


	
	/**
	 * The version array and the version map come straight from the manager; this facade does not
	 * copy them.
	 */
	public VersionInformation[] getPluginVersions() {
		return PluginManager.getInstance().getVersionInformation();
	}
	
	public Map<String, VersionInformation> getPluginVersionsMap() {
		return PluginManager.getInstance().getVersionInformationMap();
	}
	
	public List<String> getInstalledPlugins() {
		return new ArrayList<String>(PluginManager.getInstance().getInstalledPlugins());
	}
	
	public List<String> getExpiringPlugins() {
		return new ArrayList<String>(LicenseManager.getInstance().getExpiringPlugins());
	}
	
	public List<String> getExpiredPlugins() {
		return new ArrayList<String>(LicenseManager.getInstance().getExpiredPlugins());
	}
	
	public boolean isActivePlugin(String pluginName) {
		return LicenseManager.getInstance().isActivePlugin(pluginName);
	}
	
	public boolean isLicensedPlugin(String pluginName) {
		return LicenseManager.getInstance().isLicensedPlugin(pluginName);
	}
	
	/**
	 * Checks an item identified by asset class and name, while isLicensedPlugin takes a plugin
	 * name.
	 */
	public boolean isLicensed(String assetClass, String name) {
		return LicenseManager.getInstance().isItemLicensed(assetClass, name);
	}
	
	public Date getExpirationDate(String assetClass, String name) {
		return LicenseManager.getInstance().getExpirationDate(assetClass, name);
	}
	
	/**
	 * The single-key overload passes the key alone to the manager's one-argument
	 * getExpirationDate.
	 */
	public Date getExpirationDate(String key) {
		return LicenseManager.getInstance().getExpirationDate(key);
	}
	
	public boolean isExpired(String pluginName) {
		return LicenseManager.getInstance().isExpiredPlugin(pluginName);
	}
	
	public boolean isAboutToExpirePlugin(String pluginName) {
		return LicenseManager.getInstance().isAboutToExpirePlugin(pluginName);
	}
	
	public boolean isCustomPlugin(String pluggableName) {
		return PluginManager.getInstance().isCustomPlugin(pluggableName);
	}
	
	public void setActivePluginsAll() {
		LicenseManager.getInstance().setActivePluginsAll();
	}
	
	public void setActivePlugins(List<String> plugins) {
		LicenseManager.getInstance().setActivePlugins(plugins);
	}
	
	public void reloadPlugins() {
		PluginManager.getInstance().reloadPluggables();
	}

	/**
	 * Always passes true as the manager's second registerPlugin argument and returns its String
	 * result.
	 */
	public String registerPlugin(File pluginDirectory) {
		return PluginManager.getInstance().registerPlugin(pluginDirectory, true);
	}
	
	public void unregisterPlugin(String pluginName) {
		PluginManager.getInstance().unregisterPlugin(pluginName);
	}



	


}
