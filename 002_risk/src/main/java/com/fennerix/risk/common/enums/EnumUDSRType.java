/*
 * Names the UDSR result types, and resolves each type's numeric id from the ResultType static data
 * table when the enum class is initialized. If that lookup throws, a warning is printed and the id
 * stays -1, so the class still loads.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.openrisk.utility.EnumException;
import com.fennerix.risk.util.RiskConstants;

/**
 * 
 * Define the UDSRs this solution utilizes 
 *
 */
public enum EnumUDSRType implements EnumBase {
	CashflowByDayTrials("RP Cashflow By Day Trials"),
	CVAbyDeal("RP Credit Valuation Adj By Deal"),
	CVAbyLeg("RP Credit Valuation Adj By Leg"),
	ExpectedShortfall("RP Expected Shortfall"),
	JumpToDefault("RP Jump To Default"),
	LentityCreditRatings("RP Lentity Credit Ratings"),
	MtmDetailTrials ("RP MTM Detail Trials"),
	NettedMCVTrials("RP Netted Monte Carlo VaR Trials"),
	ResetInfo("RP Reset Info"),
	SummaryGroupInfo("RP Summary Group Info"),
	TranLevelDetails("RP Tran Level Details"),
	LegLevelDetails("RP Leg Level Details"),
	FlowLevelDetails("RP Flow Level Details"),
	;

	private String sName;
	/**
	 * The -1 default marks a type whose name was not found in static data.
	 */
	private int iValue=-1;
	
	private EnumUDSRType(String _sName) {
		this.sName = _sName;
		// Any exception is caught here, so a missing result type does not abort enum
		// initialization.
		try {
			this.iValue = RiskConstants.getStaticData().getId(EnumReferenceTable.ResultType, _sName);			
		}
		catch (Exception e) {
			System.out.println("WARNING: Please Verify UDSR Installation/Configuration - '" + this.sName + "' is not found.");
		}
	}

	public String toString() {
		return sName;
	}
	
	public String getName() {
		return sName;
	}
	
	public int getValue() {
		return iValue;
	}
	
	/**
	 * Retrieves an enumerated value from its id 
	 * 
	 * @param value enumerated id
	 * @return enumerated type
	 * @throws EnumException
	 */
	public static EnumUDSRType retrieve(final int value)  throws EnumException {
		// Ids depend on the installation; if several types failed to resolve, retrieve(-1) returns
		// the first of them in declaration order.
		for (EnumUDSRType eVal : EnumUDSRType.values()) {
			if (eVal.getValue() == value) return eVal;
		}
		throw new EnumException(value, EnumUDSRType.class.getName());
	}
	
	/**
	 * Retrieves an enumerated value from its name 
	 * @param name enumerated name
	 * @return enumerated type
	 * @throws RuntimeException
	 */
	public static EnumUDSRType fromName(String name) throws RuntimeException{ 
		// Matches the display name exactly, e.g. "RP Reset Info" gives ResetInfo.
		for (EnumUDSRType eVal : EnumUDSRType.values()) {
			if (eVal.getName().equals(name)) return eVal;
		}
		throw new RuntimeException("EnumException: String value " + name + " is invalid for Enum " + EnumUDSRType.class.getName());
	}
}
