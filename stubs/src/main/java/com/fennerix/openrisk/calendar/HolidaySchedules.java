// Stand-in of the host API: a set of holiday schedules; a good business day is a weekday that is a
// holiday in none of them.
package com.fennerix.openrisk.calendar;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HolidaySchedules {

	private final List<HolidaySchedule> schedules = new ArrayList<HolidaySchedule>();

	public void addSchedule(HolidaySchedule schedule) {
		if (schedule != null) {
			schedules.add(schedule);
		}
	}

	public boolean isGoodBusinessDay(Date date) {
		return isGoodBusinessDay(CalendarFactory.toLocalDate(date));
	}

	boolean isGoodBusinessDay(LocalDate date) {
		if (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
			return false;
		}
		for (HolidaySchedule schedule : schedules) {
			if (schedule.isHoliday(date)) {
				return false;
			}
		}
		return true;
	}

	/** The first good business day after the date. */
	public Date getNextGoodBusinessDay(Date date) {
		LocalDate d = CalendarFactory.toLocalDate(date).plusDays(1);
		while (!isGoodBusinessDay(d)) {
			d = d.plusDays(1);
		}
		return CalendarFactory.toDate(d);
	}
}
