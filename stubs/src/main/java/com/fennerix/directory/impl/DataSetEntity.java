// Stand-in of the host's directory (schema objects): a data-set entry of a directory: its data set id and property values.
package com.fennerix.directory.impl;

import com.fennerix.metadata.interfaces.directory.IDataSetEntity;
import com.fennerix.metadata.interfaces.directory.IDataSetEntityType;
import com.fennerix.metadata.interfaces.directory.IEntityType;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataSetEntity implements IDataSetEntity {

	private final String domainName;
	private final IDataSetEntityType entityType;
	private final String name;
	private int dataSetId;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public DataSetEntity(String domainName, IDataSetEntityType entityType, String name) {
		this.domainName = domainName;
		this.entityType = entityType;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDomainName() {
		return domainName;
	}

	public IEntityType getEntityType() {
		return entityType;
	}

	public String getEntityTypeName() {
		return entityType.getName();
	}

	public int getDataSetId() {
		return dataSetId;
	}

	public void setDataSetId(int dataSetId) {
		this.dataSetId = dataSetId;
	}

	public Object getPropertyValue(String propertyName) {
		return values.get(propertyName);
	}

	public void setPropertyValue(String propertyName, Object value) {
		if (entityType.getPropertyDefinition(propertyName) == null) {
			throw new IllegalArgumentException("Entity type " + entityType.getName() + " has no property " + propertyName);
		}
		values.put(propertyName, value);
	}
}
