package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.openrisk.utility.EnumException;

public enum EnumVaRInputSource implements EnumBase {

	/**
	 * These ids are persisted or passed as ints, so keep existing numbers when adding sources.
	 */
	RANDOM (0, "Random"), 
	FILE (1, "File"), 
	HISTORICAL_DATASET (2, "Historical Returns");

	private int m_iVal;
	private String m_sVal;

	private EnumVaRInputSource(int iVal, String sVal) {
		this.m_iVal = iVal;
		this.m_sVal = sVal;
	}
	
	public String toString() {
		return m_sVal;
	}
	
	public String getName() {
		return m_sVal;
	}

	public int getValue() {
		return m_iVal;
	}

	/**
	 * Retrieves an enumerated value from its id 
	 * 
	 * @param iId enumerated id
	 * @return enumerated type
	 * @throws EnumException
	 */
	public static EnumVaRInputSource retrieve(int iId) throws EnumException {
		for (EnumVaRInputSource eVal : EnumVaRInputSource.values()) {
			if (eVal.getValue() == iId) return eVal;
		}
		throw new EnumException(iId, EnumVaRInputSource.class.getName());
	}

	/**
	 * Retrieves an enumerated value from its name 
	 * @param sName enumerated name
	 * @return enumerated type
	 * @throws RuntimeException
	 */
	public static EnumVaRInputSource fromName(String sName) throws RuntimeException {
		for (EnumVaRInputSource eVal : EnumVaRInputSource.values()) {
			// The match is exact and case-sensitive on the display name, e.g. "Historical
			// Returns", not the constant name.
			if (eVal.getName().equals(sName)) return eVal;
		}
		throw new RuntimeException("EnumException: String value " + sName + " is invalid for Enum " + EnumVaRInputSource.class.getName());
	}
}
