// Stand-in of the host API: the fields of the credit default swap part of a leg (parameter columns); each names the stand-in database column that holds it
// and, for a reference field, the reference table its ids come from.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.utility.EnumRefBase;

public enum EnumCreditDefaultSwapFieldId implements EnumRefBase, FieldSpec {
	RecoveryRateIndex(1, "recovery_index", EnumReferenceTable.Index),
	RiskyDiscountIndex(2, "risky_disc_index", EnumReferenceTable.Index);

	private final int value;
	private final String column;
	private final EnumReferenceTable refTable;

	private EnumCreditDefaultSwapFieldId(int value, String column, EnumReferenceTable refTable) {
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
	public static EnumCreditDefaultSwapFieldId retrieve(int value) {
		for (EnumCreditDefaultSwapFieldId field : values()) {
			if (field.value == value) {
				return field;
			}
		}
		return null;
	}
}
