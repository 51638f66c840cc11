// Stand-in of the host's OLAP metadata: a level of a hierarchy.
package com.fennerix.metadata.interfaces.olap;

import com.fennerix.metadata.enums.DataType;

import java.util.List;

public interface ILevel {

	String getName();

	String getDataSourceName();

	DataType getDataType();

	void addProperty(IProperty property);

	IProperty getProperty(String namespace, String name);

	List<IProperty> getProperties();
}
