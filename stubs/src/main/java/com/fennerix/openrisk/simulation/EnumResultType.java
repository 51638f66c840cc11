// Stand-in of the host API: the host's built-in result types, each with its id and result class
// (per-deal Tran results are ids 1.., per-leg TranLeg results 501.., general Gen results 1001..).
package com.fennerix.openrisk.simulation;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EnumBase;

public enum EnumResultType implements EnumBase {
	AccruedInterest(1, EnumResultClass.Tran),
	BaseAccruedInterest(2, EnumResultClass.Tran),
	BaseCurrentCash(3, EnumResultClass.Tran),
	BaseMtm(4, EnumResultClass.Tran),
	BaseRealizedPnl(5, EnumResultClass.Tran),
	BaseUnrealizedPnl(6, EnumResultClass.Tran),
	BaseUnrealizedPnlMtd(7, EnumResultClass.Tran),
	BaseUnrealizedPnlYtd(8, EnumResultClass.Tran),
	BreakEvenRate(9, EnumResultClass.Tran),
	CostOfCarry(10, EnumResultClass.Tran),
	CurrentNotional(11, EnumResultClass.Tran),
	DeltaContractFv(12, EnumResultClass.Tran),
	DeltaContractPv(13, EnumResultClass.Tran),
	Duration(14, EnumResultClass.Tran),
	ModDuration(15, EnumResultClass.Tran),
	Mtm(16, EnumResultClass.Tran),
	OutputDelta(17, EnumResultClass.Tran),
	ParallelIndexDelta(18, EnumResultClass.Gen),
	ParallelIndexOutputDelta(19, EnumResultClass.Gen),
	ParallelVolatilityVega(20, EnumResultClass.Gen),
	RealizedCloseoutPnl(21, EnumResultClass.Tran),
	RealizedMarginPnl(22, EnumResultClass.Tran),
	RealizedPnl(23, EnumResultClass.Tran),
	RealizedPnlLtd(24, EnumResultClass.Tran),
	RealizedPnlMtd(25, EnumResultClass.Tran),
	RealizedPnlYtd(26, EnumResultClass.Tran),
	TranListing(27, EnumResultClass.Tran),
	TransactionStatus(28, EnumResultClass.Tran),
	UnrealizedPnl(29, EnumResultClass.Tran),
	UnrealizedPnlLtd(30, EnumResultClass.Tran),
	UnrealizedPnlMtd(31, EnumResultClass.Tran),
	UnrealizedPnlYtd(32, EnumResultClass.Tran),
	PaymentDateByLeg(501, EnumResultClass.TranLeg),
	PeriodEndDateByLeg(502, EnumResultClass.TranLeg),
	PeriodStartDateByLeg(503, EnumResultClass.TranLeg),
	AmendedMtmDetail(1001, EnumResultClass.Gen),
	BasePnlExplained(1002, EnumResultClass.Gen),
	CalculatedPrices(1003, EnumResultClass.Gen),
	CancellationMtmDetail(1004, EnumResultClass.Gen),
	CashflowByDay(1005, EnumResultClass.Gen),
	CostOfCarryDetail(1006, EnumResultClass.Gen),
	DeltaVaR(1007, EnumResultClass.Gen),
	FutureKnownCashByDeal(1008, EnumResultClass.Gen),
	Fx(1009, EnumResultClass.Gen),
	HedgeMap(1010, EnumResultClass.Gen),
	HistoricalCashChanges(1011, EnumResultClass.Gen),
	ImpactCostOfCarry(1012, EnumResultClass.Gen),
	ImpactOfCloseout(1013, EnumResultClass.Gen),
	ImpactOfCrossGamma(1014, EnumResultClass.Gen),
	ImpactOfCrossVegaGamma(1015, EnumResultClass.Gen),
	ImpactOfDeltaByLeg(1016, EnumResultClass.Gen),
	ImpactOfOptionExercise(1017, EnumResultClass.Gen),
	ImpactOfSpotFx(1018, EnumResultClass.Gen),
	ImpactOfSpotFxDetail(1019, EnumResultClass.Gen),
	ImpactOfVolumeChange(1020, EnumResultClass.Gen),
	IndexEffectiveRate(1021, EnumResultClass.Gen),
	IndexRates(1022, EnumResultClass.Gen),
	MarketPrices(1023, EnumResultClass.Gen),
	MonteCarloVaR(1024, EnumResultClass.Gen),
	MonteCarloVaRStatistics(1025, EnumResultClass.Gen),
	MonteCarloVaRTrialsMtms(1026, EnumResultClass.Gen),
	MtmDetail(1027, EnumResultClass.Gen),
	NextDayCrossGamma(1028, EnumResultClass.Gen),
	NextDayCrossVegaGamma(1029, EnumResultClass.Gen),
	NextDayTranGptVegaByLeg(1030, EnumResultClass.Gen),
	PnlDetail(1031, EnumResultClass.Gen),
	PnlSummary(1032, EnumResultClass.Gen),
	ResetsMtmDetail(1033, EnumResultClass.Gen),
	SimulationResults(1034, EnumResultClass.Gen),
	TranGptDelta(1035, EnumResultClass.Gen),
	TranGptDeltaByLeg(1036, EnumResultClass.Gen),
	TranGptImpactOfVegaByLeg(1037, EnumResultClass.Gen),
	TranGptVega(1038, EnumResultClass.Gen),
	TranGptVegaByLeg(1039, EnumResultClass.Gen),
	VaRByIndex(1040, EnumResultClass.Gen),
	VaRByIndexGridPoint(1041, EnumResultClass.Gen),
	VaRByTrans(1042, EnumResultClass.Gen),
	VaRByVolatility(1043, EnumResultClass.Gen),
	VaRByVolatilityGridPoint(1044, EnumResultClass.Gen),
	VaRCorrelationMatrix(1045, EnumResultClass.Gen),
	VaRGridPointRawData(1046, EnumResultClass.Gen),
	ValueAtRisk(1047, EnumResultClass.Gen),
	VegaVar(1048, EnumResultClass.Gen),
	VolatilityEffectiveInput(1049, EnumResultClass.Gen),
	NextDayTranGptDelta(1050, EnumResultClass.Gen),
	NextDayTranGptDeltaBySide(1051, EnumResultClass.Gen),
	NextDayTranGptDeltaByLeg(1052, EnumResultClass.Gen);

	private final int value;
	private final EnumResultClass resultClass;

	private EnumResultType(int value, EnumResultClass resultClass) {
		this.value = value;
		this.resultClass = resultClass;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public EnumResultClass getResultClass() {
		return resultClass;
	}

	public static EnumResultType retrieve(int value) {
		for (EnumResultType e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new OpenRiskException("No constant " + value + " in EnumResultType");
	}
}
