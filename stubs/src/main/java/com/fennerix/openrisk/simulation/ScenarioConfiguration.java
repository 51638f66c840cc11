// Stand-in of the host API: a configuration group of a scenario (its fields from sim_config_field).
package com.fennerix.openrisk.simulation;

import java.util.ArrayList;
import java.util.List;

public class ScenarioConfiguration {

	private final EnumConfiguration type;
	private final String name;
	private final List<ConfigurationField> fields = new ArrayList<ConfigurationField>();

	ScenarioConfiguration(EnumConfiguration type, String name) {
		this.type = type;
		this.name = name;
	}

	public EnumConfiguration getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public List<ConfigurationField> getFields() {
		return fields;
	}

	public ConfigurationField getField(String fieldName) {
		for (ConfigurationField f : fields) {
			if (f.getName().equals(fieldName)) {
				return f;
			}
		}
		return null;
	}
}
