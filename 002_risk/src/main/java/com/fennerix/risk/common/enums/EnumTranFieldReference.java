/*
 * Ties three transaction fields to a display name and to the reference table that holds their
 * values, and finds a constant from either the display name or the field id.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;

public enum EnumTranFieldReference 
{
	ExternalPortfolio(EnumTransactionFieldId.ExternalPortfolio, "External Portfolio", EnumReferenceTable.Portfolio),
	InternalPortfolio(EnumTransactionFieldId.InternalPortfolio, "Internal Portfolio", EnumReferenceTable.Portfolio),
	Toolset(EnumTransactionFieldId.Toolset, "Toolset", EnumReferenceTable.Toolsets);

	public EnumTransactionFieldId getTransactionFieldId()
	{
		return fieldID;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	public EnumReferenceTable getReferenceTable()
	{
		return refTable;
	}
	
	/**
	 * Scans every constant without stopping, so if two shared a display name the last would win;
	 * no match, including a null argument, returns null rather than throwing.
	 */
	public static EnumTranFieldReference retrieve(String displayName)
	{
		EnumTranFieldReference retVal = null;
		for(EnumTranFieldReference tranFieldRef : EnumTranFieldReference.values())
		{
			if (tranFieldRef.getDisplayName().equals(displayName))
			{
				retVal = tranFieldRef;
			}
		}
		
		return retVal;		
	}	
	
	/**
	 * Uses the same full scan by field id. The two portfolio constants share one table but have
	 * distinct ids, and an unlisted id gives null.
	 */
	public static EnumTranFieldReference retrieve(EnumTransactionFieldId fieldId)
	{
		EnumTranFieldReference retVal = null;
		for(EnumTranFieldReference tranFieldRef : EnumTranFieldReference.values())
		{
			if (tranFieldRef.getTransactionFieldId().equals(fieldId))
			{
				retVal = tranFieldRef;
			}
		}
		
		return retVal;		
	}
	
	private EnumTranFieldReference(EnumTransactionFieldId fieldID, String displayName, EnumReferenceTable refTable)
	{
		this.fieldID = fieldID;
		this.displayName = displayName;
		this.refTable = refTable;
	}
	
	private EnumTransactionFieldId fieldID;
	private String displayName;
	private EnumReferenceTable refTable;
	
}
