// Stand-in of the host API: the host's enumeration EnumReferenceObject.
package com.fennerix.openrisk.staticdata;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumReferenceObject implements EnumBase {
	BusinessUnit(1),
	ClosingDatasetType(2),
	CreditRatingSource(3),
	Currency(4),
	LegalEntity(5),
	Person(6),
	Portfolio(7),
	PricingModel(8),
	ResultType(9),
	SecurityGroup(10),
	YieldBasis(11);

	private final int value;

	private EnumReferenceObject(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getName() {
		return name();
	}
}
