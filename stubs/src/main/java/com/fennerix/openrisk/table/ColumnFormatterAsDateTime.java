// Stand-in of the host API: shows a column's dates in a date form (month/day/year with slashes,
// day/month/year, ...) and locale.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.calendar.EnumDateFormat;
import com.fennerix.openrisk.calendar.EnumDateLocale;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ColumnFormatterAsDateTime extends ColumnFormatter {

	private final EnumFormatDateTime format;
	private final String pattern;
	private final Locale locale;

	ColumnFormatterAsDateTime(EnumFormatDateTime format, EnumDateFormat dateFormat, EnumDateLocale dateLocale) {
		this.format = format;
		this.pattern = pattern(dateFormat.getName());
		this.locale = dateLocale.getName().toLowerCase().startsWith("uk") ? Locale.UK : Locale.US;
	}

	/** The date pattern named by the form's name (e.g. MdySlash is MM/dd/yyyy). */
	private static String pattern(String name) {
		String n = name.toLowerCase();
		String sep = n.contains("slash") ? "/" : n.contains("dash") ? "-" : n.contains("dot") ? "." : "/";
		if (n.startsWith("mdy")) {
			return "MM" + sep + "dd" + sep + "yyyy";
		}
		if (n.startsWith("dmy")) {
			return "dd" + sep + "MM" + sep + "yyyy";
		}
		if (n.startsWith("ymd")) {
			return "yyyy" + sep + "MM" + sep + "dd";
		}
		return ConstTable.DATE_PATTERN;
	}

	String format(Object value) {
		if (!(value instanceof Date)) {
			return value instanceof Number ? format(ConstTable.fromJulian(((Number) value).intValue())) : ConstTable.asText(value);
		}
		String p = format == EnumFormatDateTime.Date ? pattern : pattern + " HH:mm:ss";
		return new SimpleDateFormat(p, locale).format((Date) value);
	}
}
