package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.market.EnumGptField;

/** 
 * <i>EnumGptField</i> wrapper class.
 * 
 * @see com.fennerix.openrisk.market.EnumGptField
 * 
 */
public enum MyEnumGptField {
	
	/**
	 * Each constant wraps the same-named library field, so the set here limits which gpt fields
	 * callers can pick.
	 */
	Adj(EnumGptField.Adj),
	Beta(EnumGptField.Beta),
	BOSpread(EnumGptField.BOSpread),
	Change(EnumGptField.Change),
	Close(EnumGptField.Close),
	DefLoad(EnumGptField.DefLoad),
	EffInput(EnumGptField.EffInput),
	ExpLoad(EnumGptField.ExpLoad),
	Lag(EnumGptField.Lag),
	Spread(EnumGptField.Spread),
	UserInput(EnumGptField.UserInput),
	;
	/** Enumerated type */
	private EnumGptField eGptField;
	
	/**
	 * @param _eGptField Enumerated type
	 */
	private MyEnumGptField(EnumGptField _eGptField) {
		this.eGptField = _eGptField;
	}
	
	/**
	 * retrieve Enumerated type
	 */
	public EnumGptField getEnumGptField() {
		return eGptField;
	}
	
	/** 
	 * Retrieve Name of Enumerated type
	 */
	public String toString() {
		// The text comes from the wrapped library enum, so it follows that enum's toString rather
		// than this constant's name.
		return this.eGptField.toString();
	}
}
