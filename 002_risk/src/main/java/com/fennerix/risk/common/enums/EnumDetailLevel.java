/*
 * Lists the detail levels a VaR result can be produced at. Each level carries a numeric code and a
 * display label. Lookups go from code to constant through retrieve, and from label to constant
 * through fromName, and toString and getName both return the label.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.openrisk.utility.EnumException;

/**
 * Enum Class for VaR result Detail Level
 *
 */
public enum EnumDetailLevel implements EnumBase {

	Low_Index(0, "Low - Index"),
	Medium_Gridpoint(1,	"Medium - Gridpoint"),
	High_Transaction(2, "High - Transaction");
	
	private int 	m_iVal;
	private String 	m_sVal;
	
	private EnumDetailLevel(int iVal, String sVal) {
		m_iVal = iVal;
		m_sVal = sVal;
	}

	@Override
	public String toString() {
		return m_sVal;
	}

	@Override
	public String getName() {
		return m_sVal;
	}

	@Override
	public int getValue() {
		return m_iVal;
	}
	
	/**
	 * Scans the constants linearly by code. For example, retrieve(1) gives Medium_Gridpoint, and
	 * any code other than 0, 1 or 2 throws EnumException.
	 */
	public static EnumDetailLevel retrieve(int value) throws EnumException {
		for (EnumDetailLevel type : values()) {
			if (type.getValue() == value)
				return type;
		}
		throw new EnumException(value, EnumDetailLevel.class.getName());		
	}

	/**
	 * Matches the display label exactly and case-sensitively. fromName("Low - Index") succeeds,
	 * but "Low_Index", the constant name, throws RuntimeException.
	 */
	public static EnumDetailLevel fromName(String name) throws RuntimeException {
		for (EnumDetailLevel type : values()) {
			if (type.getName().equals(name))
				return type;
		}
		throw new RuntimeException(
				"EnumException: String value " + name + " is invalid for Enum " + EnumDetailLevel.class.getName());
	}	
}
