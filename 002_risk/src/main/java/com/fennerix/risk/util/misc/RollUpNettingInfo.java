/*
 * Pairs a roll-up netting level with a netting pool's name and numeric id; all three are set by
 * the constructor and never changed, since there are no setters.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.risk.common.enums.EnumRollUpNetting;

public class RollUpNettingInfo {

	private EnumRollUpNetting eRollUp;
	private String sNettingPool;
	private int    iNettingPool;
	 
	public RollUpNettingInfo(EnumRollUpNetting eRollUp, String sNettingPool, int iNettingPool){
		this.eRollUp     = eRollUp;
		this.sNettingPool= sNettingPool;
		this.iNettingPool= iNettingPool;
	}
	
	public int getNettingPoolId() {
		return iNettingPool;
	}
	
	public String getNettingPoolName() {
		return sNettingPool;
	}
	
	public EnumRollUpNetting getRollUpLevel() {
		return eRollUp;
	}
}
