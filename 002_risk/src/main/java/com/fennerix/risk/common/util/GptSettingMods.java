/*
 * Pairs an info string with a Configuration, and setters can replace either one. Equality looks
 * only at the info text, so two instances with the same info but different configurations compare
 * equal.
 */
package com.fennerix.risk.common.util;

import com.fennerix.risk.service.Configuration;

public class GptSettingMods {
	private String sInfo;
	private Configuration cfg;

	public GptSettingMods(String sInfo, Configuration cfg) {
		this.sInfo = sInfo;
		this.cfg = cfg;
	}
	
	public String getInfo() {
		return sInfo;
	}

	public Configuration getCfg() {
		return cfg;
	}
	
    public void setInfo(String sInfo) {
    	this.sInfo = sInfo;
    }
    
    public void setConfiguration(Configuration cfg) {
    	this.cfg = cfg;
    }

    @Override
    public boolean equals(Object obj) {                
    	
    	if ((obj instanceof GptSettingMods) == false)
    		return false;
    	
    	GptSettingMods gsm = (GptSettingMods)obj;
    	if (gsm.getInfo().equals(getInfo()) == false)
    		return false;
    	return true;
    }
}
