/*
 * Counts days between two dates under one of two conventions. Each constant takes a year fraction
 * from an openrisk YieldBasis reference object and scales it back to days. The Date version is
 * abstract and each constant implements it, while the int version first converts calendar date
 * numbers to Dates through RiskConstants.getCalendar(). Both lookups read shared static data
 * through RiskConstants, which must be set up before any call.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.calendar.EnumYieldBasis;
import com.fennerix.openrisk.calendar.YieldBasis;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.openrisk.utility.EnumException;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;

/**
 * Type of day count
 */
public enum EnumNumDaysType implements EnumBase {

	/**
	 * Year fraction under Act/365 Fixed times 365, rounded to whole days.
	 */
	ACTUAL(0, "Actual") {
		@Override
        public int getNumDays(Date startDate, Date endDate) {
			// Fetches the Act365Fixed basis from static data, multiplies its fraction by 365 and
			// rounds. A fraction of 0.5 gives Math.round(182.5), which is 183.
			return (int)Math.round(365d * ((YieldBasis)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.YieldBasis, EnumYieldBasis.Act365Fixed.getValue())).calcYearFraction(startDate, endDate));
		}},	
	/**
	 * Year fraction on a 252-business-day basis times 252, rounded to whole days.
	 */
	GBD(1, "Good Business Days (GBD)"){ 
		@Override
        public int getNumDays(Date startDate, Date endDate) {
			// Same scaling on the Bd252Fixed basis with 252. A fraction of 0.25 gives 63.
			return (int)Math.round(252d * ((YieldBasis)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.YieldBasis, EnumYieldBasis.Bd252Fixed.getValue())).calcYearFraction(startDate, endDate));
		}};	
	private int m_iVal;
	private String m_sVal;
	
	private EnumNumDaysType(int iVal, String sVal) {
		m_iVal = iVal;
		m_sVal = sVal;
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

	public abstract int getNumDays(Date d1, Date d2);
	
	/**
	 * Turns both int dates into Dates through the shared calendar, then uses the constant's own
	 * Date version.
	 */
	public int getNumDays(int date1, int date2){
		return getNumDays( RiskConstants.getCalendar().getDate(date1), RiskConstants.getCalendar().getDate(date2));
	}

	/**
	 * Linear scan by code. retrieve(1) gives GBD, and unknown codes throw EnumException.
	 */
	public static EnumNumDaysType retrieve(int value) throws EnumException {
		for (EnumNumDaysType type : values()) {
			if (type.getValue() == value)
				return type;
		}
		throw new EnumException(value, EnumNumDaysType.class.getName());
	}

	/**
	 * Exact label match. The GBD label is "Good Business Days (GBD)", not "GBD".
	 */
	public static EnumNumDaysType fromName(String name) throws RuntimeException {
		for (EnumNumDaysType type : values()) {
			if (type.getName().equals(name))
				return type;
		}
		throw new RuntimeException(
				"EnumException: String value " + name + " is invalid for Enum " + EnumNumDaysType.class.getName());
	}

}
