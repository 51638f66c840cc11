/*
 * Lists the attribute keys for TranData results, each with an int code. retrieve maps a code back
 * to its constant by scanning all of them.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumException;

/**
 * Enum Class for TranData result attributes
 *
 */
public enum EnumResultAttribute {

	/**
	 * The codes run from 0 to 57 without gaps, in declaration order, so each code equals the
	 * constant's ordinal. A new constant added in the middle breaks that unless every code after
	 * it is renumbered.
	 */
	RestripVols(0),
	InpVolScaleFactor(1),
	OutpVolScaleFactor(2),
	SumGroups(3),
	UseReqIdxVolOnly(4),
	VaRMethod(5),
	ConfidenceInterval(6),
	ComputeSensIdxVolOnly(7),
	VaRCorrMatType(8),
	RandNumSeed(9),
	NumTrials(10),
	RiskInpModSrce(11),
	RiskInpModSrceFileName(12),
	SaveRiskInpMods(13),
	RiskFactorInpModOutFileName(14),
	DecompMeth(15),
	PCACorrConfLevel(16),	
	NumHistBuckets(17),
	HistSimDataset(18),
	DealValMeth(19),
	VegaAdj(20),
	PNLAmortizePremium(21),
	PNLRealizeOnPymtDate(22),
	RecastRealizedPNL(23),
	InterpMeth(24),
	SettleDiscountFlag(25),
	TradeYieldMethod(26),
	CostCarryRollMarketData(27),
	ImpactDeltaGammaConfig(28),
	ImpactVegaConfig(29),
	ImpactOutputDeltaConfig(30),
	TranGptDeltaOmitIndexMarkets(31),
	TranGptDeltaFullDisplay(32),
	TranGptDeltaDiscountFactor(33),
	ImpactDeltaGammaColumns(34),
	LognormalRiskFactors(35),
	TranGptDeltaCurrency(36),
	IncludeBrokerFees(37),
	ImpactCrossGammaConfig(38),
	ImpactCrossVegaGammaConfig(39),
	NextDayDate(40),
	DeltaGammaForceMktPrice(41),
	VegaForceMktPrice(42),
	DeltaGammaExcludedToolsets(43),
	DeltaGammaExcludedInstruments(44),
	VegaGammaExcludedToolsets(45),
	VegaGammaExcludedInstruments(46),
	CostCarryForceMktPrice(47),
	CostCarryExcludedToolsets(48),
	CostCarryExcludedInstruments(49),
	Epsilon(50),
	ImpactDeltaCurrency(51),
	Act365CanExceedPayment(52),
	CrossEpsilon(53),
	ImpactEpsilon(54),
	CalcRealizedPNLForCash(55),
	CrossGammaOmitIndexMarkets(56),
	BaseHistCashFlowConversion(57);	

	/**
	 * Java runs this constructor only after m_iVal is set up as a field, so declaring the field
	 * after the constructor has no effect on the order.
	 */
	private EnumResultAttribute(int iVal) {
		m_iVal = iVal;
	}
	
	private int m_iVal;

	public int getValue() {
		return m_iVal;
	}
	
	/**
	 * Scans all 58 constants. retrieve(6) gives ConfidenceInterval, and 58 or a negative code
	 * throws EnumException.
	 */
	public static EnumResultAttribute retrieve(int value) throws EnumException {
		for (EnumResultAttribute type : values()) {
			if (type.getValue() == value)
				return type;
		}
		throw new EnumException(value, EnumResultAttribute.class.getName());
	};
}
