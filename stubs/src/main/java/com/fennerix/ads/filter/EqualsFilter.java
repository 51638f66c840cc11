// Stand-in of the host's in-memory grid cache (ads): a filter keeping the rows whose field equals a value.
package com.fennerix.ads.filter;

public class EqualsFilter {

	private final String fieldName;
	private final Object value;

	public EqualsFilter(String fieldName, Object value) {
		this.fieldName = fieldName;
		this.value = value;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Object getValue() {
		return value;
	}
}
