// Stand-in of the host API: the fields of a transaction (ab_tran and header columns); each names the stand-in database column that holds it
// and, for a reference field, the reference table its ids come from.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.utility.EnumRefBase;

public enum EnumTransactionFieldId implements EnumRefBase, FieldSpec {
	BuySell(1, "buy_sell", EnumReferenceTable.BuySell),
	Currency(2, "currency", EnumReferenceTable.Currency),
	DealTrackingId(3, "deal_tracking_num", null),
	ExternalBusinessUnit(4, "external_bunit", EnumReferenceTable.Bunit),
	ExternalLegalEntity(5, "external_lentity", EnumReferenceTable.Lentity),
	ExternalPortfolio(6, "external_portfolio", EnumReferenceTable.Portfolio),
	InstrumentId(7, "ins_num", null),
	InstrumentType(8, "ins_type", EnumReferenceTable.InsType),
	InternalBusinessUnit(9, "internal_bunit", EnumReferenceTable.Bunit),
	InternalContact(10, "internal_contact", EnumReferenceTable.Personnel),
	InternalLegalEntity(11, "internal_lentity", EnumReferenceTable.Lentity),
	InternalPortfolio(12, "internal_portfolio", EnumReferenceTable.Portfolio),
	InternalStrategy(13, "internal_strategy", EnumReferenceTable.StrategyListing),
	MaturityDate(14, "maturity_date", null),
	PartyAgreement(15, "party_agreement", null),
	Position(16, "position", null),
	Price(17, "price", null),
	PricingModel(18, "pricing_model", EnumReferenceTable.PricingModel),
	Proceeds(19, "proceeds", null),
	ReferenceString(20, "reference", null),
	SettleDate(21, "settle_date", null),
	Ticker(22, "ticker", null),
	Toolset(23, "toolset", EnumReferenceTable.Toolsets),
	TransactionGroup(24, "tran_group", null),
	TransactionInfoTable(25, null, null);

	private final int value;
	private final String column;
	private final EnumReferenceTable refTable;

	private EnumTransactionFieldId(int value, String column, EnumReferenceTable refTable) {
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
	public static EnumTransactionFieldId retrieve(int value) {
		for (EnumTransactionFieldId field : values()) {
			if (field.value == value) {
				return field;
			}
		}
		return null;
	}
}
