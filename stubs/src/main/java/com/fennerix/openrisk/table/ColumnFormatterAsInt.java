// Stand-in of the host API: shows a column's integers in a width.
package com.fennerix.openrisk.table;

public class ColumnFormatterAsInt extends ColumnFormatter {

	private final EnumFormatInt format;
	private final int width;

	ColumnFormatterAsInt(EnumFormatInt format, int width) {
		this.format = format;
		this.width = width;
	}

	String format(Object value) {
		String s = value instanceof Number ? String.valueOf(((Number) value).longValue()) : ConstTable.asText(value);
		return format == EnumFormatInt.Int && width > 0 && s.length() < width ? String.format("%" + width + "s", s) : s;
	}
}
