// Stand-in of the host API: the fields of a transaction field by side (parameter columns of the side); each names the stand-in database column that holds it
// and, for a reference field, the reference table its ids come from.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.utility.EnumRefBase;

public enum EnumTranfField implements EnumRefBase, FieldSpec {
	CounterpartyIndexGroup(1, "cpty_index_group", null),
	DefaultSwapRedCode(2, "red_code", null),
	MatDate(3, "mat_date", null),
	RateBps(4, "rate_bps", null),
	RiskyDiscountingIndex(5, "risky_disc_index", EnumReferenceTable.Index),
	StartDate(6, "start_date", null),
	TrancheAttachPoint(7, "attach_point", null),
	TrancheDetachPoint(8, "detach_point", null);

	private final int value;
	private final String column;
	private final EnumReferenceTable refTable;

	private EnumTranfField(int value, String column, EnumReferenceTable refTable) {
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
	public static EnumTranfField retrieve(int value) {
		for (EnumTranfField field : values()) {
			if (field.value == value) {
				return field;
			}
		}
		return null;
	}
}
