// Stand-in of the host API: a result type (a built-in EnumResultType, or a user-defined one of the
// sim_result_type table, whose class is Gen).
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.staticdata.ReferenceObject;

public class ResultType extends ReferenceObject {

	public ResultType(int id, String name) {
		super(id, name);
	}

	public ResultType(EnumResultType type) {
		this(type.getValue(), type.getName());
	}

	/** The built-in type of the same id, or null for a user-defined one. */
	public EnumResultType getEnum() {
		for (EnumResultType e : EnumResultType.values()) {
			if (e.getValue() == getId()) {
				return e;
			}
		}
		return null;
	}

	public EnumResultClass getResultClass() {
		EnumResultType e = getEnum();
		return e == null ? EnumResultClass.Gen : e.getResultClass();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ResultType && ((ResultType) o).getId() == getId();
	}

	@Override
	public int hashCode() {
		return getId();
	}
}
