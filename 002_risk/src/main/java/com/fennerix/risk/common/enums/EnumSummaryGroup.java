package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.utility.EnumException;
import com.fennerix.risk.util.RiskConstants;

/**
 * Names come from the VaR summary group reference table by id unless given explicitly, so ids must
 * match that table's ids.
 */
public enum EnumSummaryGroup {
	/* construct specifying id, transaction field, reference table and optionally name */
	ExternalBusinessUnit(1, EnumTransactionFieldId.ExternalBusinessUnit, EnumReferenceTable.Bunit),
	ExternalLegalEntity(2, EnumTransactionFieldId.ExternalLegalEntity , EnumReferenceTable.Lentity),
	InstrumentType(3, EnumTransactionFieldId.InstrumentType, EnumReferenceTable.InsType),
	InternalBusinessUnit(4, EnumTransactionFieldId.InternalBusinessUnit, EnumReferenceTable.Bunit),
	InternalLegalEntity(5, EnumTransactionFieldId.InternalLegalEntity, EnumReferenceTable.Lentity),
	InternalPortfolio(6, EnumTransactionFieldId.InternalPortfolio, EnumReferenceTable.Portfolio),
	Trader(7, EnumTransactionFieldId.InternalContact, EnumReferenceTable.Personnel), // trader is taken from the internal contact field
	Toolset(8, EnumTransactionFieldId.Toolset, EnumReferenceTable.Toolsets),
	/**
	 * Deal has no reference table; its pool key is the deal tracking id, which roll-up code parses
	 * as an integer.
	 */
	Deal(9, EnumTransactionFieldId.DealTrackingId, null),
	TransactionGroup(10, EnumTransactionFieldId.TransactionGroup, null),
	MaturityDate(11, EnumTransactionFieldId.MaturityDate, null, "Maturity Date"),
	/**
	 * LentityPair has no transaction field, so getTranFieldId returns null and getTranFieldName
	 * returns "".
	 */
	LentityPair(12, null, null, "Lentity Pair"),
	PartyAgreement(13, EnumTransactionFieldId.PartyAgreement, null, "Party Agreement");
	
	private int m_iVal;
	private String m_sVal;
	private EnumTransactionFieldId m_eTranField;
	private EnumReferenceTable m_eRefTable;	
	/**
	 * This is an instance field, so the choices are fetched again for every constant during class
	 * loading.
	 */
	private ReferenceChoices oRefChoices = RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.VarSummaryGroup);

	private EnumSummaryGroup(int iVal, EnumTransactionFieldId eTranField, EnumReferenceTable eRefTable) {
		this.m_iVal = iVal;
		this.m_eTranField = eTranField;
		this.m_eRefTable = eRefTable;
		// A name with no matching choice id in static data leaves whatever getName returns, which
		// retrieve(String) and the roll-up comparisons then depend on.
		this.m_sVal = oRefChoices.getName(this.m_iVal);
	}
	
	private EnumSummaryGroup(int iVal, EnumTransactionFieldId eTranField, EnumReferenceTable eRefTable, String name) {
		this.m_iVal = iVal;
		this.m_eTranField = eTranField;
		this.m_eRefTable = eRefTable;
		this.m_sVal = name;
	}
	
	public String getName() {
		return m_sVal;
	}
	
	public String toString() {
		return m_sVal;
	}

	public int getValue() {
		return m_iVal;
	}

	public EnumTransactionFieldId getTranFieldId() {
		return m_eTranField;
	}

	/**
	 * retrieve Transaction Field Name
	 * <p>This method will return "" if no field specified for the summary group.
	 * 
	 * @return field name
	 * 
	 */
	public String getTranFieldName() {
		return m_eTranField==null ? "":m_eTranField.getName();
	}

	public EnumReferenceTable getRefTable() {
		return m_eRefTable;
	}
	
	/**
	 * Retrieves an enumerated value from its id 
	 * 
	 * @param id enumerated id
	 * @return enumerated type
	 * @throws EnumException
	 */
	public static EnumSummaryGroup retrieve(final int id)  throws EnumException {
		for (EnumSummaryGroup eVal : EnumSummaryGroup.values()) {
			if (eVal.getValue() == id) return eVal;
		}
		throw new EnumException(id, EnumSummaryGroup.class.getName());
	}
	
	/**
	 * Retrieves an enumerated value from its name 
	 * @param key enumerated name
	 * @return enumerated type
	 * @throws RuntimeException
	 */
	public static EnumSummaryGroup retrieve(String key) throws RuntimeException { 
		for (EnumSummaryGroup eVal : EnumSummaryGroup.values()) {
			// This calls equals on each constant's name, so a constant whose name was not found in
			// static data and is null throws here.
			if (eVal.getName().equals(key)) return eVal;
		}
		throw new RuntimeException("EnumException: String value " + key + " is invalid for Enum " + EnumSummaryGroup.class.getName());
	}
}
