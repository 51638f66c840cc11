// Stand-in of the host API: the host's reference tables (where each one's rows come from is in StaticDataFactory).
package com.fennerix.openrisk.staticdata;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumReferenceTable implements EnumBase {
	AssetType(1),
	Bunit(2),
	BuySell(3),
	CflowType(4),
	ConfiguredServices(5),
	Country(6),
	CreditRating(7),
	CreditRatingSource(8),
	Currency(9),
	DealVolumeType(10),
	DeliveryType(11),
	DenominationUnit(12),
	EventSource(13),
	EventType(14),
	FxFlt(15),
	Groups(16),
	IdxGroup(17),
	IdxMarket(18),
	IdxPurpose(19),
	IdxSubgroup(20),
	IdxUnit(21),
	Index(22),
	IndexInterp(23),
	IndexLocation(24),
	InsClass(25),
	InsGroup(26),
	InsOrTran(27),
	InsSubType(28),
	InsType(29),
	Instruments(30),
	InternalConfirmation(31),
	InternalExternal(32),
	LegType(33),
	Lentity(34),
	NotnlType(35),
	OffOn(36),
	Party(37),
	PartyClass(38),
	PartyGroup(39),
	PartyStatus(40),
	PaymentConv(41),
	Personnel(42),
	Portfolio(43),
	PriceBand(44),
	PricingModel(45),
	RecPay(46),
	RefSource(47),
	ResultType(48),
	RevalType(49),
	RollConv(50),
	SettlementType(51),
	States(52),
	StrategyListing(53),
	Toolsets(54),
	TransStatus(55),
	TransType(56),
	TseriesDataCfgGroup(57),
	TseriesDataCfgType(58),
	TseriesPriorValueMthd(59),
	TseriesReturnsMthd(60),
	VarDealValuationMthds(61),
	VarMethod(62),
	VarSummaryGroup(63),
	Volatility(64),
	YesNo(65),
	YieldBasis(66);

	private final int value;

	private EnumReferenceTable(int value) {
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

	/** The constant with this value, or null when there is none. */
	public static EnumReferenceTable retrieve(int value) {
		for (EnumReferenceTable table : values()) {
			if (table.value == value) {
				return table;
			}
		}
		return null;
	}
}
