/*
 * Holds the display labels of UDSR attributes, each constant returning its fixed label from both
 * toString and getName; there is no lookup from a label back to a constant.
 */
package com.fennerix.risk.common.enums;

/**
 * 
 * Defines the attribute/field names associated with the UDSR
 *
 */
public enum EnumUDSRAttribute {
	RecoveryRates("Recovery Rates"),
	ExposureDefinition("Exposure Definition"),
	NettingType("Netting Type"),
	/**
	 * The label is the short form "Sum Groups", not the constant name, so any code that matches
	 * labels must use that text.
	 */
	SummaryGroups("Sum Groups"),
	ReversePFE("Reverse PFE"),
	CreditAnnex("Credit Annex"),
	CreditMapping("Credit Mapping"),
	RatingGroup("Rating Group"),
	UseDiscounting("Use Discounting"),
	UseVolumetricIdx("Use Volumetric Index"),
	AdjustMoneyMarket("Adjust Money Market"),
	IMF_Components("Break Out IMF SDR Components"),
	IMF_Currency("IMF SDR Currency Name"),
	IMF_Curve("IMF SDR Currency Units Curve"),
	PaymentDateBucket("Use Payment Date"),
	TranLevelDetails("Tran Level Details"),
	LegLevelDetails("Leg Level Details"),
	FlowLevelDetails("Flow Level Details"),
	TradeFilters("Trade Filter(s)"),
	DateSequences("Date Sequence(s)"),
	ResultDetailDirectory("Result Detail Directory"),
	;

	private String sName;
	
	private EnumUDSRAttribute(String sName) {
		this.sName = sName;
	}

	public String toString() {
		return sName;
	}
	
	public String getName() {
		return sName;
	}
}
