/*
 * Describes a summary grouping: an id, a label that toString returns, a transaction field or a
 * transaction info name, an optional reference table and an editable flag.
 */
package com.fennerix.risk.common.util;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;

public class SummaryGroup {
	private int iId;
	private String sLabel;
	private String sTranInfoName;
	private EnumTransactionFieldId eTranField;
	private EnumReferenceTable eRefTable;
	private boolean bEditable;
	
	public SummaryGroup(int iId, String sLabel, String sTranInfoName, EnumTransactionFieldId eTranField, EnumReferenceTable eRefTable, boolean bEditable) {
		this.iId = iId;
		this.sLabel = sLabel;
		this.sTranInfoName = sTranInfoName;
		this.eTranField = eTranField;
		this.eRefTable = eRefTable;
		this.bEditable = bEditable;
	}
	
	public int getId() {
		return iId;
	}
	
	public String getLabel() {
		return sLabel;
	}
	
	@Override
	public String toString() {
		return sLabel;
	}
	
	public EnumTransactionFieldId getTranFieldId() {
		return eTranField;
	}

	/**
	 * A non-null info name takes precedence over the enum field's name.
	 */
	public String getTranFieldName() {
		return sTranInfoName == null ? eTranField.getName() : sTranInfoName;
	}

	public EnumReferenceTable getRefTable() {
		return eRefTable;
	}

	/**
	 * Returns "N/A" when no reference table is set.
	 */
	public String getRefTableName() {
		return eRefTable == null ? "N/A" : eRefTable.getName();
	}
	
	public boolean isEditable() {
		return bEditable;
	}
	
	/**
	 * A group with no transaction field counts as multi.
	 */
	public boolean isMulti() {
		return getTranFieldId() == null;
	}
	
	/**
	 * Calling equals on the constant means a null field gives false instead of throwing.
	 */
	public boolean isTranInfoField() {
		return EnumTransactionFieldId.TransactionInfoTable.equals(eTranField);
	}	
}
