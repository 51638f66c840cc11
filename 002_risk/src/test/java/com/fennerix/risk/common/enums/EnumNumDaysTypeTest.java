package com.fennerix.risk.common.enums;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

import com.fennerix.risk.test.TestHome;

public class EnumNumDaysTypeTest {

	/** Three days from 8 to 11 Dec 2026 count as three, though 3/365 times 365 falls just below 3. */
	@Test
	public void countsWholeDays() throws Exception {
		TestHome.attach();
		assertEquals(3, EnumNumDaysType.ACTUAL.getNumDays(new GregorianCalendar(2026, 11, 8).getTime(),
				new GregorianCalendar(2026, 11, 11).getTime()));
	}
}
