// Stand-in of the host API: the session's calendar: dates, julian dates (days since 31 Dec 1899),
// display and SQL strings, symbolic dates and holiday schedules.
package com.fennerix.openrisk.calendar;

import com.fennerix.openrisk.application.Session;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;

public class CalendarFactory {

	/** Julian date 0 of the host. */
	private static final LocalDate JULIAN_EPOCH = LocalDate.of(1899, 12, 31);

	private final Session session;

	public CalendarFactory(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	/** The date of the given year, month (0 = January) and day; days past the month's end roll over. */
	public Date createDate(int year, int month, int day) {
		return toDate(LocalDate.of(year, 1, 1).plusMonths(month).plusDays(day - 1));
	}

	public int getJulianDate(Date date) {
		return (int) ChronoUnit.DAYS.between(JULIAN_EPOCH, toLocalDate(date));
	}

	public Date getDate(int julianDate) {
		return toDate(JULIAN_EPOCH.plusDays(julianDate));
	}

	/** The date as the host displays it, e.g. 12-Dec-2026. */
	public String getDateDisplayString(Date date) {
		return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(date);
	}

	public String getDisplayString(Date date) {
		return getDateDisplayString(date);
	}

	/** The date as an SQL date literal body, e.g. 2026-12-12. */
	public String getSQLString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	public SymbolicDate createSymbolicDate(String expression) {
		return new SymbolicDate(session, expression);
	}

	public HolidaySchedules createHolidaySchedules() {
		return new HolidaySchedules();
	}

	static LocalDate toLocalDate(Date date) {
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static Date toDate(LocalDate date) {
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
