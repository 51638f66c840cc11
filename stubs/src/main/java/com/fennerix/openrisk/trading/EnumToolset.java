// Stand-in of the host API: the host's enumeration EnumToolset.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumToolset implements EnumBase {
	Bond(1),
	BondOption(2),
	Cash(3),
	ComOpt(4),
	ComOptFut(5),
	CreditDerivatives(6),
	CreditNote(7),
	Digopt(8),
	Equity(9),
	Fx(10),
	FxOption(11),
	Loandep(12),
	MetalOpt(13),
	MoneyMarket(14),
	Option(15),
	OtcPaper(16),
	Power(17),
	RateFut(18),
	StructuredSecurities(19),
	Swap(20),
	Swaption(21);

	private final int value;

	private EnumToolset(int value) {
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
	public static EnumToolset retrieve(int value) {
		for (EnumToolset constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}
}
