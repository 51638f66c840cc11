/*
 * Facade over HedgeManager for looking up, listing, adding, updating, copying and removing custom
 * hedge instruments. It is reached through the eagerly created shared instance that getInstance
 * returns.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.service.CustomHedgeInstrument;
import com.fennerix.risk.service.plugin.extension.hedge.HedgeBase;
import com.fennerix.risk.service.plugin.extension.hedge.HedgeManager;

import java.util.Collection;

public class HedgeApi {
	
	private static HedgeApi hedgeApi = new HedgeApi();

    public static HedgeApi getInstance() {
        return hedgeApi;
    }

    /**
     * A name counts as a valid hedge instrument exactly when the manager reports an extension
     * registered under that name.
     */
    public boolean isValidHedgeInstrument(String name) {
    	return HedgeManager.getInstance().hasExtension(name);
	}
	
	/**
	 * Both lookups, by id or by name, return null when the manager finds no HedgeBase. Otherwise
	 * they convert the result with asCustomHedge.
	 */
	public CustomHedgeInstrument getCustomHedgeInstrument(int ssId) {
		HedgeBase base = HedgeManager.getInstance().getHedgeInstrument(ssId);
		return base == null ? null : base.asCustomHedge();
	}
	
	public CustomHedgeInstrument getCustomHedgeInstrument(String name) {
		HedgeBase base = HedgeManager.getInstance().getHedgeInstrument(name);
		return base == null ? null : base.asCustomHedge();
	}
	
	public Collection<String> getHedgeInstrumentNames() {
		return HedgeManager.getInstance().getExtensionNames();
	}
	
	public void removeHedgeInstrument(String name) {
		HedgeManager.getInstance().removeExtension(name);
	}
	
	public Collection<CustomHedgeInstrument> getCustomHedgeInstruments() {
		return HedgeManager.getInstance().getHedgeInstruments();
	}
	
	public CustomHedgeInstrument addHedgeInstrument(CustomHedgeInstrument exp) {
		return HedgeManager.getInstance().addHedgeInstrument(exp);
	}
	
	/**
	 * Takes the new name separately from the instrument and returns whatever instrument the
	 * manager produces.
	 */
	public CustomHedgeInstrument updateHedgeInstrument(String newName, CustomHedgeInstrument exp) {
		return HedgeManager.getInstance().updateHedgeInstrument(newName, exp);
	}
	
	public CustomHedgeInstrument copyHedgeInstrument(CustomHedgeInstrument exp) {
		return HedgeManager.getInstance().copyHedgeInstrument(exp);
	}
	
	
}
