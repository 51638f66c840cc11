package com.fennerix.risk.common.util;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

/**
 * The text form of dates in the project's XML: the XML Schema dateTime lexical form, read and written
 * here for the JAXB adapters (service.Adapter1, Adapter2).
 */
public class XMLDateAdapter {

	public static Date parseDate(String dateString) {
		// Null, empty or whitespace-only text gives null rather than a parse error. Surrounding
		// spaces are trimmed.
		if (dateString == null || dateString.trim().length() == 0) {
			return null;
		}
		return DatatypeConverter.parseDateTime(dateString.trim()).getTime();
	}

	public static String printDate(Date date) {
		if (date == null) {
			return null;
		}
		// Printed in the JVM's default time zone, with that zone's offset in the text.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return DatatypeConverter.printDateTime(cal);
	}
}
