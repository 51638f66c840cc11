// Stand-in of the host API: a named holiday schedule; its holidays are the rows of the host table
// holiday_schedule with that name.
package com.fennerix.openrisk.calendar;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.internal.OpenRiskException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class HolidaySchedule {

	private final String name;
	private Set<LocalDate> holidays;

	public HolidaySchedule(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public synchronized boolean isHoliday(LocalDate date) {
		if (holidays == null) {
			holidays = new HashSet<LocalDate>();
			try (PreparedStatement st = Home.connection().prepareStatement("SELECT holiday_date FROM holiday_schedule WHERE name = ?")) {
				st.setString(1, name);
				try (ResultSet rs = st.executeQuery()) {
					while (rs.next()) {
						holidays.add(rs.getDate(1).toLocalDate());
					}
				}
			} catch (SQLException e) {
				throw new OpenRiskException("Cannot read the holiday schedule " + name + ": " + e.getMessage(), e);
			}
		}
		return holidays.contains(date);
	}

	/** The last good business day (a weekday that is no holiday here) before the date. */
	public Date getPriorGoodBusinessDay(Date date) {
		LocalDate d = CalendarFactory.toLocalDate(date).minusDays(1);
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY || isHoliday(d)) {
			d = d.minusDays(1);
		}
		return CalendarFactory.toDate(d);
	}
}
