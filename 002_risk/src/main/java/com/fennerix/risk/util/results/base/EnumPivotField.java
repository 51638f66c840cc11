/*
 * Maps each pivot field to the string name it carries and turns such a name back into its
 * constant.
 */
package com.fennerix.risk.util.results.base;

import com.fennerix.openrisk.trading.EnumTransactionFieldId;

/**
 * Fields by which results can be pivoted, mostly named after the OpenRisk transaction fields.
 */
public enum EnumPivotField {
	/**
	 * Most names come from the string form of a transaction field id, so they change if that form
	 * changes; Trader takes the InternalContact field's name.
	 */
	Currency(EnumTransactionFieldId.Currency.toString()),
	Deal(EnumTransactionFieldId.DealTrackingId.toString()),
	ExternalBusinessUnit(EnumTransactionFieldId.ExternalBusinessUnit.toString()),
	ExternalLegalEntity(EnumTransactionFieldId.ExternalLegalEntity.toString()),
	InstrumentType(EnumTransactionFieldId.InstrumentType.toString()),
	InternalBusinessUnit(EnumTransactionFieldId.InternalBusinessUnit.toString()),
	InternalLegalEntity(EnumTransactionFieldId.InternalLegalEntity.toString()),
	InternalPortfolio(EnumTransactionFieldId.InternalPortfolio.toString()),
	Trader(EnumTransactionFieldId.InternalContact.toString()),
	Toolset(EnumTransactionFieldId.Toolset.toString()),
	TransactionGroup(EnumTransactionFieldId.TransactionGroup.toString()),	
	/**
	 * The index fields and None use fixed literal names instead.
	 */
	IndexId("IndexID"),
	IndexName1("IndexName1"),
	IndexName2("IndexName2"),
	None("None");


	private String m_sVal;
	EnumPivotField(String sVal) {
		m_sVal = sVal;
	}
	
	public String getName() {
		return m_sVal;
	}
	
	public static EnumPivotField retrieve(String sTargetValue) throws RuntimeException {
		for (EnumPivotField a : EnumPivotField.values()) {
			// Matching is exact and case-sensitive; if two constants shared a name, the first
			// declared would win.
			if (a.getName().equals(sTargetValue)) {
				return a;
			}
		}
		// An unknown name, including null, throws rather than returning None, so callers must pass
		// a valid name or catch the exception.
		throw new RuntimeException("EnumException: String value " + sTargetValue + " is invalid for Enum " + EnumPivotField.class.getName());
	}

}
