package com.fennerix.risk.common.enums;

/**
 * 
 * Define the UDSRs config group that this solution utilizes. 
 *
 */
public enum EnumUDSRCfgGroup {
	/**
	 * This is the only config group, so every lookup by group resolves to this one.
	 */
	RiskPak("RiskPak"), 
	;
	
	private String sName;
	
	private EnumUDSRCfgGroup(String sName) {
		this.sName = sName;
	}

	public String toString() {
		return sName;
	}
	
	public String getName() {
		return sName;
	}
}
