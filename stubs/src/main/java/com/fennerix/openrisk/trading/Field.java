// Stand-in of the host API: a field of a trading object; its value lives in the object's row (column -> value),
// and a reference field shows the name of its id.
package com.fennerix.openrisk.trading;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import com.fennerix.openrisk.application.Application;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.StaticDataFactory;

public class Field extends com.fennerix.openrisk.staticdata.Field {

	private final Map<String, Object> row;
	private final String column;
	private final EnumReferenceTable refTable;
	private final StaticDataFactory staticData;

	Field(String name, Map<String, Object> row, String column, EnumReferenceTable refTable, StaticDataFactory staticData) {
		super(name, column == null ? null : row.get(column));
		this.row = row;
		this.column = column;
		this.refTable = refTable;
		this.staticData = staticData;
	}

	public boolean isApplicable() {
		return column != null;
	}

	public boolean isReadOnly() {
		return column == null;
	}

	@Override
	public String getValueAsString() {
		if (refTable != null && value != null) {
			return staticData.getName(refTable, getValueAsInt());
		}
		return super.getValueAsString();
	}

	public String getDisplayString() {
		return getValueAsString();
	}

	@Override
	protected void store(Object newValue) {
		if (column == null) {
			throw new OpenRiskException("Field " + getName() + " is not applicable");
		}
		Object stored = newValue;
		if (newValue instanceof String) {
			String text = ((String) newValue).trim();
			Object old = row.get(column);
			if (refTable != null) {
				stored = Integer.valueOf(staticData.getId(refTable, text));
			} else if (old instanceof Integer) {
				stored = Integer.valueOf(text);
			} else if (old instanceof Number) {
				stored = Double.valueOf(text);
			} else if (old instanceof Date || column.endsWith("_date")) {
				stored = parseDate(text);
			}
		}
		row.put(column, stored);
		value = stored;
	}

	/** A date as yyyy-MM-dd, dd-MMM-yyyy, MM/dd/yyyy or MMM yyyy (its first day), or a tenor (2d, 3w, 6m, 10y) from the row's start date (else today). */
	private java.sql.Date parseDate(String text) {
		for (String pattern : new String[] { "yyyy-MM-dd", "dd-MMM-yyyy", "MM/dd/yyyy", "MMM yyyy" }) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
				format.setLenient(false);
				return new java.sql.Date(format.parse(text).getTime());
			} catch (ParseException e) {
				// try the next form
			}
		}
		if (text.matches("\\d+[dDwWmMyY]")) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(Application.getInstance().getCurrentSession().getMarket().getCurrentDate());
			Object start = row.get("start_date");
			if (start instanceof Date && !"start_date".equals(column)) {
				calendar.setTime((Date) start);
			}
			int count = Integer.parseInt(text.substring(0, text.length() - 1));
			switch (Character.toLowerCase(text.charAt(text.length() - 1))) {
			case 'd': calendar.add(Calendar.DATE, count); break;
			case 'w': calendar.add(Calendar.DATE, 7 * count); break;
			case 'm': calendar.add(Calendar.MONTH, count); break;
			default: calendar.add(Calendar.YEAR, count); break;
			}
			return new java.sql.Date(calendar.getTimeInMillis());
		}
		throw new OpenRiskException("Not a date: " + text);
	}
}
