/*
 * Base for shock plugins that keeps the name, the configuration and that configuration's element
 * type, all set by initialize, for subclasses to use when modifying scenarios.
 */
package com.fennerix.risk.service.plugin.extension.shock;

import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.plugin.extension.ExtensionBase;

public abstract class ShockBase extends ExtensionBase implements Shockable {

	protected String name;
	protected ElementType elementType;
	protected ShockConfiguration shockCfg;

	public ShockBase(int id) {
		super(id);
	}
	
	@Override
	public void initialize(String name, ShockConfiguration cfg) {
		this.name = name;
		this.elementType = cfg.getElementType();
		this.shockCfg = cfg;
	}
}
