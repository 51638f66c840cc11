// Stand-in of the host API: a yield basis (day count convention) reference object; its id is an
// EnumYieldBasis value.
package com.fennerix.openrisk.calendar;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.staticdata.ReferenceObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class YieldBasis extends ReferenceObject {

	public YieldBasis(int id, String name) {
		super(id, name);
	}

	/** The fraction of a year between the dates under this basis. */
	public double calcYearFraction(Date start, Date end) {
		LocalDate s = CalendarFactory.toLocalDate(start);
		LocalDate e = CalendarFactory.toLocalDate(end);
		if (getId() == EnumYieldBasis.Act365Fixed.getValue()) {
			return ChronoUnit.DAYS.between(s, e) / 365d;
		}
		if (getId() == EnumYieldBasis.Bd252Fixed.getValue()) {
			return businessDays(s, e) / 252d;
		}
		if (getId() == EnumYieldBasis.Yb30360.getValue()) {
			int d1 = Math.min(s.getDayOfMonth(), 30);
			int d2 = e.getDayOfMonth() == 31 && d1 == 30 ? 30 : e.getDayOfMonth();
			return (360d * (e.getYear() - s.getYear()) + 30d * (e.getMonthValue() - s.getMonthValue()) + (d2 - d1)) / 360d;
		}
		throw new OpenRiskException("No year fraction rule for the yield basis " + getName());
	}

	/** Weekdays from start (inclusive) to end (exclusive); negative when end is before start. */
	private static long businessDays(LocalDate start, LocalDate end) {
		int sign = 1;
		if (end.isBefore(start)) {
			LocalDate t = start;
			start = end;
			end = t;
			sign = -1;
		}
		long count = 0;
		for (LocalDate d = start; d.isBefore(end); d = d.plusDays(1)) {
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
				count++;
			}
		}
		return sign * count;
	}
}
