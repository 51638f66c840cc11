/*
 * Exposes shock lookups and shock configuration creation. The constructor hands the ShockManager
 * and ShockCfgManager singletons to ExtensionApi, and the methods here call those same singletons
 * directly. A single eagerly built instance is served by getInstance.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockTemplate;
import com.fennerix.risk.service.plugin.extension.shock.ShockCfgManager;
import com.fennerix.risk.service.plugin.extension.shock.ShockManager;
import com.fennerix.risk.service.plugin.extension.shock.Shockable;

import java.util.Collection;

public class ShockApi extends ExtensionApi {
	
	private static ShockApi shockApi = new ShockApi();
	
	/**
	 * The constructor is public, so further instances can be made, and each one shares the same
	 * manager singletons.
	 */
	public ShockApi() {
		super(ShockManager.getInstance(), ShockCfgManager.getInstance());
	}

	public static ShockApi getInstance() {
		return shockApi;
	}
	
	public Shockable getShock(String shockName) {
		return ShockManager.getInstance().getShock(shockName);
	}

	@Override
	public ShockTemplate getTemplate(String templateName) {
		// The cast throws ClassCastException if the manager returns a template that is not a
		// ShockTemplate.
		return (ShockTemplate)ShockManager.getInstance().getTemplate(templateName);
	}

	public Collection<String> getTemplateNames(ElementType elementType) {
		return ShockManager.getInstance().getTemplateNames(elementType);
	}

	public ShockTemplate getMappingTemplate() {
		return ShockManager.getInstance().getMappingTemplate();
	}
	
	public SavedConfiguration createConfiguration(ElementType elementType, String templateName, String configName) {
		// Defaults includeInGlobal to true.
		return createConfiguration(elementType, templateName, configName, true);
	}
	
	public SavedConfiguration createConfiguration(ElementType elementType, String templateName, String configName, boolean includeInGlobal) {
		return ShockCfgManager.getInstance().createConfiguration(elementType, templateName, configName, includeInGlobal);
	}

}
