// Stand-in of the host API: a currency reference object (table currency) with its holiday schedule.
package com.fennerix.openrisk.staticdata;

import java.util.Map;

import com.fennerix.openrisk.calendar.HolidaySchedule;

public class Currency extends ReferenceObject {

	public Currency(int id, String name) {
		super(id, name);
	}

	/** The holiday schedule named in the currency's row (else one named after the currency). */
	public HolidaySchedule getHolidaySchedule() {
		Map<String, Object> row = DataRows.first("SELECT holiday_schedule FROM currency WHERE id_number = ?", getId());
		String schedule = row == null || row.get("holiday_schedule") == null ? getName() : (String) row.get("holiday_schedule");
		return new HolidaySchedule(schedule);
	}
}
