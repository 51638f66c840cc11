/*
 * Offers two volatility calculation methods, keyed by id 0 or 1 and by display name, with lookups
 * in both directions that throw IllegalArgumentException when nothing matches.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

/**
 * The Enum EnumVolatilityCalcMethod is the volatility calculation method
 */
public enum EnumVolatilityCalcMethod implements EnumBase {
    /* marginal volatility calculation method/type */
	MARGINAL(0, "Marginal"),
	/* average volatility calculation method/type */
	AVERAGE(1, "Average"),
	;

	private final String name;
	private final int value;

	private EnumVolatilityCalcMethod(final int value,final String name) {
		
		this.name = name;
		this.value = value;
		
	}

	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
	
	/**
	 * For example, retrieve(1) gives AVERAGE and retrieve(2) throws.
	 */
	public static EnumVolatilityCalcMethod retrieve(final int value){
		for(EnumVolatilityCalcMethod e: values()){
			if (e.value == value){
				return e;
			}
		}
		
		throw new IllegalArgumentException("Can't Find ID: " + value);
	}

	/**
	 * Compares display names exactly, so "Average" matches AVERAGE while "AVERAGE" throws.
	 */
	public static EnumVolatilityCalcMethod fromName(String name){
		for(EnumVolatilityCalcMethod e: values()){
			if(e.name.equals(name)){
				return e;
			}
		}
		
		throw new IllegalArgumentException("Can't Find Name: " + name);
	}

}
