// Stand-in of the host API: the fields of a leg (parameter columns); each names the stand-in database column that holds it
// and, for a reference field, the reference table its ids come from.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.utility.EnumRefBase;

public enum EnumLegFieldId implements EnumRefBase, FieldSpec {
	Currency(1, "currency", EnumReferenceTable.Currency),
	DeliveryType(2, "delivery_type", EnumReferenceTable.DeliveryType),
	DiscountIndex(3, "disc_index", EnumReferenceTable.Index),
	ExpirationDate(4, "expiration_date", null),
	FixFloat(5, "fx_flt", EnumReferenceTable.FxFlt),
	FloatSpread(6, "float_spd", null),
	MaturityDate(7, "mat_date", null),
	Notional(8, "notnl", null),
	PayOrReceive(9, "pay_rec", EnumReferenceTable.RecPay),
	ProjectionIndex(10, "proj_index", EnumReferenceTable.Index),
	PutCall(11, "put_call", null),
	Rate(12, "rate", null),
	RateBPS(13, "rate_bps", null),
	RateSpread(14, "rate_spd", null),
	RollConvention(15, "roll_conv", EnumReferenceTable.RollConv),
	SettlementType(16, "settlement_type", EnumReferenceTable.SettlementType),
	StartDate(17, "start_date", null),
	Strike(18, "strike", null),
	Unit(19, "unit", EnumReferenceTable.IdxUnit),
	YieldBasis(20, "yield_basis", EnumReferenceTable.YieldBasis);

	private final int value;
	private final String column;
	private final EnumReferenceTable refTable;

	private EnumLegFieldId(int value, String column, EnumReferenceTable refTable) {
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
	public static EnumLegFieldId retrieve(int value) {
		for (EnumLegFieldId field : values()) {
			if (field.value == value) {
				return field;
			}
		}
		return null;
	}
}
