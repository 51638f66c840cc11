package com.fennerix.risk.common.util;

import com.fennerix.risk.common.enums.EnumCreditRatingShockMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates one selection of shocks to be applied to SPDM
 *
 */
public class CreditRatingShockSetting {

	private String shockName;
	/**
	 * Filled by copy in the constructor, so changing the caller's list afterwards has no effect
	 * here.
	 */
	private List<String> lentityList = new ArrayList<String>();		// Names of entity groups / reference entities where desired shock should be applied
	private EnumCreditRatingShockMethod shockMethod;				// If shock is expressed in terms of credit levels or hazard rates
	private String numLevels;										// If shock is expressed in terms of credit levels, value is number to scale by; if shock is expressed in terms of hazard rates, value is percentage of hazard rate to scale by

	/**
	 * Leaves shockName null, so equals on such an instance throws NullPointerException.
	 */
	public CreditRatingShockSetting() {
		shockMethod = EnumCreditRatingShockMethod.ZERO_THRESHOLD;
	}

	public CreditRatingShockSetting(String sShockName, List<String> list, EnumCreditRatingShockMethod eShockMethod, String sNumLevels) {
		shockName = sShockName;
		lentityList.addAll(list);
		shockMethod = eShockMethod;
		numLevels = sNumLevels;
	}

	public String getName() {
		return shockName;
	}

	public List<String> getLentityList() {
		return lentityList;
	}

	public EnumCreditRatingShockMethod getShockMethod() {
		return shockMethod;
	}

	public String getNumLevels() {
		return numLevels;
	}

	@Override
	public String toString() {
		return shockName;
	}

	/**
	 * Matches on shock name alone; entity list, method and levels are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof CreditRatingShockSetting) {
			return shockName.equals(((CreditRatingShockSetting) o).getName());
		} else {
			return false;
		}
	}

}
