/*
 * Lists the groups that TranData result attributes fall into, each named by a display label.
 * retrieve resolves a label back to its group.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumException;

/**
 * Enum Class for TranData result attribute groups
 *
 */
public enum EnumResultAttributeGroup {

	AccruedInterest("Accrued Interest Attributes"),
	BookValue("Book Value Attributes"),
	CommonVaR("VaR Common Attributes"),
	DeltaGamma("Delta/Gamma Attributes"),
	MonteCarloVaR("Monte Carlo VaR Attributes"),
	ParamVaR("Parametric VaR Attributes"),
	PNLDetail("PNL Detail Attributes"),
	RealizedPNL("Realized PNL Results Attributes"),
	ReplacementValue("Replacement Value Attributes"),
	Vega("Vega Attributes");

	private String m_sVal;

	private EnumResultAttributeGroup(String sVal) {
		m_sVal = sVal;
	}
	public String getName() {
		return m_sVal;
	}

	/**
	 * Exact, case-sensitive label match. "Vega Attributes" gives Vega, and an unmatched label ends
	 * in a RuntimeException.
	 */
	public static EnumResultAttributeGroup retrieve(String value) throws EnumException {
		for (EnumResultAttributeGroup type : values()) {
			if (type.getName().equals(value))
				return type;
		}
		throw new RuntimeException(
				"EnumException: String value " + value + " is invalid for Enum " + EnumResultAttributeGroup.class.getName());
	}
}
