/*
 * Gives callers one shared entry point for version and template-sync queries, forwarding every
 * call to VersionManager and keeping no state itself. The private constructor and the eagerly
 * built static instance make getInstance the only way to reach it.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.service.SyncDetails;
import com.fennerix.risk.service.VersionInformation;
import com.fennerix.risk.service.plugin.VersionManager;

import java.util.Set;
import java.util.jar.Manifest;

public class VersionApi {
	private static VersionApi versionApi = new VersionApi();
	
	private VersionApi(){}
	
	public static VersionApi getInstance(){
		return versionApi;
	}
	
	public VersionInformation getLastInstalledVersion(){
		return VersionManager.getInstance().getLastInstalledVersion();
	}
	
	public VersionInformation getCurrentCodeVersion(){
		return VersionManager.getInstance().getCurrentCodeVersion();
	}
	
	public VersionInformation createFromManifest(Manifest manifest){
		return VersionManager.getInstance().createFromManifest(manifest);
	}
	
	public String getVersionString(VersionInformation versionInfo){
		return VersionManager.getInstance().getVersionString(versionInfo);
	}
	
	public String getDisplayString(VersionInformation versionInfo){
		return VersionManager.getInstance().getDisplayString(versionInfo);
	}
	
	/**
	 * Despite the shorter name, this asks the manager for the current code version of the named
	 * template.
	 */
	public VersionInformation getVersion(String templateName){
		return VersionManager.getInstance().getCurrentCodeVersion(templateName);
	}

	public Set<String> getOutOfSyncTemplates() {
		return VersionManager.getInstance().getOutOfSyncTemplates();
	}

	/**
	 * Pass-through to the manager's getVersion; the Windows-view flag is handed on unchanged and
	 * its effect is decided there.
	 */
	public int getTemplateVersion(String templateName, boolean isWindowsView){
		return VersionManager.getInstance().getVersion(templateName, isWindowsView);
	}
	
	/**
	 * Maps to the manager's getType for the named template.
	 */
	public String getTemplateType(String templateName){
		return VersionManager.getInstance().getType(templateName);
	}

	public boolean hasVersionMismatch() {
		return VersionManager.getInstance().hasVersionMismatch();
	}
	
	public SyncDetails getSyncDetails() {
		return VersionManager.getInstance().getSyncDetails();
	}



}
