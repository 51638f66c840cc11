// Stand-in of the host API: a field of a scenario configuration group (sim_config_field).
package com.fennerix.openrisk.simulation;

public class ConfigurationField {

	private final int id;
	private final String name;
	private String value;

	ConfigurationField(int id, String name, String value) {
		this.id = id;
		this.name = name;
		this.value = value == null ? "" : value;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValueAsString() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	public void setValue(double value) {
		this.value = Double.toString(value);
	}
}
