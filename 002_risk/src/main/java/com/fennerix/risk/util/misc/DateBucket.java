/*
 * Describes a date bucket with display labels, Julian bounds and tests for whether a date falls
 * inside it. A range bucket covers start up to end, end excluded. A greater-or-equal bucket has no
 * upper limit, and it moves its stored end one day past the given end, so getEnd, getString and
 * getJulianEnd report that later day. containsDate and getFilterString work from the stored Dates,
 * not the cached Julian fields.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.util.RiskConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateBucket {

	private static SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");

	private Date dtStart, dtEnd;
	private int iJulianStart, iJulianEnd;
	private String strEnd;
	private String strSymbolic, strSymbolicStart, strSymbolicEnd;
	private boolean boolGT;

	public DateBucket(ReportingDate start, ReportingDate end, boolean isGT) {
		dtStart = start.getDate();
		dtEnd = end.getDate();
		boolGT = isGT;
		strSymbolicStart = start.getDisplayLabel();
		strSymbolicEnd = end.getDisplayLabel();

		iJulianStart = RiskConstants.getCalendar().getJulianDate(dtStart);

		// Given an end at Julian 130, the greater-or-equal case stores 131 and converts it back to
		// a Date.
		if (isGT) {
			strSymbolic = ">= " + end.getDisplayLabel();

			iJulianEnd = RiskConstants.getCalendar().getJulianDate(dtEnd) + 1;
			dtEnd = RiskConstants.getCalendar().getDate(iJulianEnd);

			strEnd = sdf.format(dtEnd);
		} else {
			strEnd = sdf.format(dtEnd);
			strSymbolic = strSymbolicStart + " ~ " + strSymbolicEnd;

			iJulianEnd = RiskConstants.getCalendar().getJulianDate(dtEnd);
		}
	}

	public String getSymbolic() {
		return strSymbolic;
	}

	public String getSymbolicStart() {
		return strSymbolicStart;
	}

	public String getSymbolicEnd() {
		return strSymbolicEnd;
	}

	public Date getStart() {
		return dtStart;
	}

	public int getJulianStart() {
		return iJulianStart;
	}

	public int getJulianEnd() {
		return iJulianEnd;
	}

	public String getString() {
		return strEnd;
	};

	public Date getEnd() {
		return dtEnd;
	}

	public boolean getBool() {
		return boolGT;
	}

	/**
	 * Start is included and end excluded; in the greater-or-equal case only the start is checked.
	 */
	public boolean containsDate(Date cellDate) {
		if (boolGT) {
			return !cellDate.before(dtStart);
		} else {
			return !cellDate.before(dtStart) && cellDate.before(dtEnd);
		}
	}

	/**
	 * With start 100 and end 130, a range bucket gives "[c] >= 100 and [c] < 130" and a
	 * greater-or-equal bucket gives "[c] >= 100".
	 */
	public String getFilterString(String strColHdr) {
		if (boolGT) {
			return "[" + strColHdr
					+ "] >= "
					+ RiskConstants.getCalendar().getJulianDate(dtStart);
		} else {
			return "[" + strColHdr
					+ "] >= "
					+ RiskConstants.getCalendar().getJulianDate(dtStart)

					+ " and [" + strColHdr + "] < "
					+ RiskConstants.getCalendar().getJulianDate(dtEnd);
		}
	}

}
