// Stand-in of the host's directory (schema objects): a property of an entity type.
package com.fennerix.directory.impl;

import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.directory.IPropertyDefinition;

public class PropertyDefinition implements IPropertyDefinition {

	private final String name;
	private final DataType dataType;
	private final String description;
	private final String category;

	public PropertyDefinition(String name, DataType dataType, String description, String category) {
		this.name = name;
		this.dataType = dataType;
		this.description = description;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public DataType getDataType() {
		return dataType;
	}

	public String getDescription() {
		return description;
	}

	public String getCategory() {
		return category;
	}

	public boolean isMultiValued() {
		return false;
	}
}
