// Stand-in of the host API: a named parameter handed to a report layout.
package com.fennerix.openrisk.io;

public class ReportParameter {

	private final String name;
	private final Object value;

	ReportParameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
