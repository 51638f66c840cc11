/*
 * Lists the end-date types, payment date and period end date. Each ties a numeric code and a
 * display label to the openrisk simulation result type that holds that date per leg. Callers
 * resolve a type by code or by label, then use getResultType to know which result column to read.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.openrisk.utility.EnumException;

/**
 * Date Type
 *
 */
public enum EnumEndDateType implements EnumBase {

	PAYMENT(0, "Payment Date", EnumResultType.PaymentDateByLeg),
	PERIOD_END(1, "Period End Date", EnumResultType.PeriodEndDateByLeg);

	private int m_iVal;
	private String m_sVal;
	/**
	 * The result type is fixed per constant. PAYMENT maps to PaymentDateByLeg, and PERIOD_END maps
	 * to PeriodEndDateByLeg.
	 */
	private EnumResultType m_rVal;
	
	private EnumEndDateType(int iVal, String sVal, EnumResultType rVal) {
		m_iVal = iVal;
		m_sVal = sVal;
		m_rVal = rVal;
	}

	@Override
	public String toString() {
		return m_sVal;
	}

	@Override
	public String getName() {
		return m_sVal;
	}

	@Override
	public int getValue() {
		return m_iVal;
	}
	
	/**
	 * @return Type of result column to retrieve from result.
	 */
	public EnumResultType getResultType() {
		return m_rVal;
	}
	
	/**
	 * Linear scan by code. retrieve(0) gives PAYMENT, and a code without a constant throws
	 * EnumException.
	 */
	public static EnumEndDateType retrieve(int value) throws EnumException {
		for (EnumEndDateType type : values()) {
			if (type.getValue() == value)
				return type;
		}
		throw new EnumException(value, EnumEndDateType.class.getName());		
	}

	/**
	 * Compares against the label, not the constant name. "Period End Date" resolves, while
	 * "PERIOD_END" throws RuntimeException.
	 */
	public static EnumEndDateType fromName(String name) throws RuntimeException {
		for (EnumEndDateType type : values()) {
			if (type.getName().equals(name))
				return type;
		}
		throw new RuntimeException(
				"EnumException: String value " + name + " is invalid for Enum " + EnumEndDateType.class.getName());
	}	
}
