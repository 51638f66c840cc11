// Stand-in of the host API: a named, read-only value (a field of a host object).
package com.fennerix.openrisk.staticdata;

import java.util.Date;

import com.fennerix.openrisk.utility.Disposable;

public class ConstField implements Disposable {

	private final String name;
	protected Object value;

	public ConstField(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public int getValueAsInt() {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		return value == null || value.toString().trim().isEmpty() ? 0 : Integer.parseInt(value.toString().trim());
	}

	public double getValueAsDouble() {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		return value == null || value.toString().trim().isEmpty() ? 0.0 : Double.parseDouble(value.toString().trim());
	}

	public String getValueAsString() {
		if (value instanceof java.sql.Date) {
			return value.toString();
		}
		return value == null ? "" : value.toString();
	}

	public Date getValueAsDate() {
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		}
		return value == null || value.toString().isEmpty() ? null : java.sql.Date.valueOf(value.toString().trim());
	}

	@Override
	public void dispose() {
	}

	@Override
	public String toString() {
		return name + "=" + getValueAsString();
	}
}
