/*
 * Describes a date range and turns it into a filter expression over a column of Julian day
 * numbers. There are three forms: open below, open above, or half-open between two dates.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.util.RiskConstants;

public class Bucket {

	private int iJulianStart;
	private int iJulianEnd;
	private String strLabel;
	private String strDateLabel;
	private boolean boolGT;
	private boolean boolLT;

	// sets up the Less Than (true) or Greater/Equal (false) edge case
	public Bucket(ReportingDate endDate, boolean lessThanBool) {
		// Open-below bucket covering everything before endDate.
		if (lessThanBool) {
			iJulianStart = 0;
			// The filter uses a strict less-than on endDate, so the range ends the day before it.
			iJulianEnd = RiskConstants.getCalendar().getJulianDate(
					endDate.getDate());

			strLabel = "< " + endDate.getDisplayLabel();
			strDateLabel = "< " + endDate.getDisplayLabel();

			boolGT = false;
			boolLT = true;
		} else {
			// Open-above bucket from endDate onward; the end value of date+1 appears only through
			// getEndDate and is not used in the expression.
			iJulianStart = RiskConstants.getCalendar().getJulianDate(
					endDate.getDate());
			iJulianEnd = RiskConstants.getCalendar().getJulianDate(
					endDate.getDate()) + 1;
			strLabel = ">= " + endDate.getDisplayLabel();
			strDateLabel = ">= " + endDate.getDisplayLabel();

			boolGT = true;
			boolLT = false;
		}
	}

	// standard buckets
	public Bucket(ReportingDate startDate, ReportingDate endDate) {
		iJulianStart = RiskConstants.getCalendar().getJulianDate(
				startDate.getDate());
		iJulianEnd = RiskConstants.getCalendar().getJulianDate(
				endDate.getDate());
		strLabel = startDate.getDisplayLabel() + "-"
				+ endDate.getDisplayLabel();
		strDateLabel = endDate.getDisplayLabel();
		boolGT = false;
		boolLT = false;
	}

	/**
	 * With start 100 and end 130, a range bucket gives "[c] >= 100 and  [c] < 130" (with a double
	 * space), a less-than bucket gives " [c] < 130", and a greater-equal bucket gives "[c] >=
	 * 130".
	 */
	public String getExpression(String columnName) {

		String str = (boolLT ? ""
				: "[" + columnName + "] >= " + iJulianStart)
				+ (boolGT || boolLT ? "" : " and ")
				+ (boolGT ? "" : " [" + columnName + "] < " + iJulianEnd);

		// properly handles less than case

		return str;
	}

	public String getLabel() {
		return strLabel;
	}

	public int getEndDate() {
		return iJulianEnd;
	};

	public String getEndDateLabel() {
		return strDateLabel;
	};
}
