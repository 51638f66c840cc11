// Stand-in of the host API: the fields of a cash flow (ab_tran_event columns); each names the stand-in database column that holds it
// and, for a reference field, the reference table its ids come from.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.utility.EnumRefBase;

public enum EnumCashflowFieldId implements EnumRefBase, FieldSpec {
	Type(1, "cflow_type", EnumReferenceTable.CflowType),
	Currency(2, "currency", EnumReferenceTable.Currency),
	PhysCashId(3, "phys_cash_id", null);

	private final int value;
	private final String column;
	private final EnumReferenceTable refTable;

	private EnumCashflowFieldId(int value, String column, EnumReferenceTable refTable) {
		this.value = value;
		this.column = column;
		this.refTable = refTable;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public String getColumn() {
		return column;
	}

	@Override
	public EnumReferenceTable getRefTable() {
		return refTable;
	}

	/** The constant with this value, or null when there is none. */
	public static EnumCashflowFieldId retrieve(int value) {
		for (EnumCashflowFieldId field : values()) {
			if (field.value == value) {
				return field;
			}
		}
		return null;
	}
}
