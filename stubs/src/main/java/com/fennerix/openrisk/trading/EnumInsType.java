// Stand-in of the host API: the host's enumeration EnumInsType.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumInsType implements EnumBase {
	CashInstrument(1),
	CashCds(2),
	InterestRateCap(3),
	TermRepo(4),
	TermReverseRepo(5),
	FxOptionEuropeanCall(6),
	FxOptionEuropeanPut(7),
	FxOptionEuropeanPair(8),
	FxOptionAmericanCall(9),
	FxOptionAmericanPut(10),
	FxOptionAmericanPair(11),
	FxOptionAvgRateCall(12),
	FxOptionAvgRatePut(13),
	FxOptionBarrierCall(14),
	FxOptionBarrierPut(15),
	FxOptionBermudanCall(16),
	FxOptionBermudanPut(17),
	FxOptionDigitalCall(18),
	FxOptionDigitalPut(19),
	FxOptionDoubleBarrierCall(20),
	FxOptionDoubleBarrierPut(21),
	FxOptionDualAssetBarrierCall(22),
	FxOptionDualAssetBarrierPut(23),
	CompoundFxOptionEuropeanCallCall(24),
	CompoundFxOptionEuropeanCallPut(25),
	CompoundFxOptionEuropeanPutCall(26),
	CompoundFxOptionEuropeanPutPut(27);

	private final int value;

	private EnumInsType(int value) {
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
	public static EnumInsType retrieve(int value) {
		for (EnumInsType constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}
}
