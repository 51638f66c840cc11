/*
 * Runs EventDiaryReport over 2026 and 2027 for two event types, showing each event's own position,
 * and checks the row count, the deal in the first row and the position total.
 */
package com.fennerix.risk.service.plugin.report.operations;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class EventDiaryReportTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("Operations");
	}

	/**
	 * Settlement and maturity events of 2026-2027 by date, with the event's own position; the
	 * blank entries in the event type list are skipped.
	 */
	@Test
	public void listsTheChosenEventsByDate() {
		// Besides types 14 and 1000, the event type list "14, ,1000," holds a blank entry and a
		// trailing empty entry.
		TableAdapter data = new ReportRun("EventDiaryReport", "EDR 2026-27")
				.set(ConfigurationFieldType.START_DATE, "Jan 1, 2026")
				.set(ConfigurationFieldType.END_DATE, "Dec 31, 2027")
				.set(ConfigurationFieldType.EVENT_TYPES, "14, ,1000,")
				.set(ConfigurationFieldType.POSITION_REPRESENTATION, "Event")
				.set(ConfigurationFieldType.SORT_ASCENDING, "0").run();
		assertEquals(8, data.getRowCount());
		// With SORT_ASCENDING set to "0", deal 1009 is the first row.
		assertEquals(1009, data.getInt(data.getColumnIndex("deal_tracking_num"), 0));
		assertEquals(14544250, ReportRun.sum(data, "position"), 0.001);
	}
}
