// Stand-in of the host API: the fields of an option of a leg (parameter columns); each names the stand-in database column that holds it
// and, for a reference field, the reference table its ids come from.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.utility.EnumRefBase;

public enum EnumOptionFieldId implements EnumRefBase, FieldSpec {
	EndExerciseDate(1, "expiration_date", null),
	PutCall(2, "put_call", null),
	Strike(3, "strike", null);

	private final int value;
	private final String column;
	private final EnumReferenceTable refTable;

	private EnumOptionFieldId(int value, String column, EnumReferenceTable refTable) {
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
	public static EnumOptionFieldId retrieve(int value) {
		for (EnumOptionFieldId field : values()) {
			if (field.value == value) {
				return field;
			}
		}
		return null;
	}
}
