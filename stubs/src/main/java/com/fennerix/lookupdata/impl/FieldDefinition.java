// Stand-in of the host's lookup data: a field of a lookup data definition.
package com.fennerix.lookupdata.impl;

import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.lookupdata.IFieldDefinition;

public class FieldDefinition implements IFieldDefinition {

	private final String name;
	private final String columnName;
	private final DataType dataType;
	private final boolean key;

	public FieldDefinition(String name, String columnName, DataType dataType, boolean key) {
		this.name = name;
		this.columnName = columnName;
		this.dataType = dataType;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getColumnName() {
		return columnName;
	}

	public DataType getDataType() {
		return dataType;
	}

	public boolean isKey() {
		return key;
	}
}
