// Stand-in of the host's OLAP metadata: a level of a hierarchy.
package com.fennerix.olap.metadata.impl;

import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.olap.ILevel;
import com.fennerix.metadata.interfaces.olap.IProperty;

import java.util.ArrayList;
import java.util.List;

public class Level implements ILevel {

	private final String name;
	private final String dataSourceName;
	private final DataType dataType;
	private final List<IProperty> properties = new ArrayList<IProperty>();

	public Level(String name, String dataSourceName, DataType dataType) {
		this.name = name;
		this.dataSourceName = dataSourceName;
		this.dataType = dataType;
	}

	public String getName() {
		return name;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void addProperty(IProperty property) {
		IProperty old = getProperty(property.getNamespace(), property.getName());
		if (old != null) {
			properties.remove(old);
		}
		properties.add(property);
	}

	public IProperty getProperty(String namespace, String propertyName) {
		for (IProperty p : properties) {
			if (String.valueOf(p.getNamespace()).equals(String.valueOf(namespace)) && p.getName().equals(propertyName)) {
				return p;
			}
		}
		return null;
	}

	public List<IProperty> getProperties() {
		return properties;
	}
}
