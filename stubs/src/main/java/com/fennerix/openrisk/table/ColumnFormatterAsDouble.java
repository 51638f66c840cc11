// Stand-in of the host API: shows a column's numbers with a precision and width, as notional
// (grouped digits) or accounting notional (negatives in parentheses), zeroes hidden if asked.
package com.fennerix.openrisk.table;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ColumnFormatterAsDouble extends ColumnFormatter {

	private final EnumFormatDouble format;
	private final int precision;
	private final int width;
	private final EnumNumberBase numberBase;
	private boolean hideZeroes;

	ColumnFormatterAsDouble(EnumFormatDouble format, int precision, int width, EnumNumberBase numberBase) {
		this.format = format;
		this.precision = Math.max(0, precision);
		this.width = width;
		this.numberBase = numberBase;
	}

	public void hideZeroes(boolean hide) {
		this.hideZeroes = hide;
	}

	EnumNumberBase getNumberBase() {
		return numberBase;
	}

	String format(Object value) {
		double d = value instanceof Number ? ((Number) value).doubleValue() : 0.0;
		if (hideZeroes && d == 0.0) {
			return pad("");
		}
		StringBuilder pattern = new StringBuilder(format == EnumFormatDouble.None ? "0" : "#,##0");
		if (precision > 0) {
			pattern.append('.');
			for (int i = 0; i < precision; i++) {
				pattern.append('0');
			}
		}
		DecimalFormat f = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
		String s;
		if (format == EnumFormatDouble.NotnlAcct && d < 0) {
			s = "(" + f.format(-d) + ")";
		} else {
			s = f.format(d);
		}
		return pad(s);
	}

	private String pad(String s) {
		return width > 0 && s.length() < width ? String.format("%" + width + "s", s) : s;
	}
}
