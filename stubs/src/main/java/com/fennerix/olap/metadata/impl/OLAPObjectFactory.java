// Stand-in of the host's OLAP metadata: creates the schema objects (levels, hierarchies, dimensions, measures, properties).
package com.fennerix.olap.metadata.impl;

import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.olap.IDimension;
import com.fennerix.metadata.interfaces.olap.IHierarchy;
import com.fennerix.metadata.interfaces.olap.ILevel;
import com.fennerix.metadata.interfaces.olap.IMeasure;
import com.fennerix.metadata.interfaces.olap.IProperty;

public class OLAPObjectFactory {

	public OLAPObjectFactory() {
	}

	public ILevel createLevel(String name, String dataSourceName, DataType dataType) {
		return new Level(name, dataSourceName, dataType);
	}

	public IProperty createProperty(String namespace, String name, String type, String value) {
		return new Property(namespace, name, type, value);
	}

	public IHierarchy createHierarchy(String name) {
		return new Hierarchy(name);
	}

	public IDimension createDegenerateDimension(String name) {
		return new Dimension(name, null, null);
	}

	public IDimension createDimension(String name, String sourceName, String keyColumn) {
		return new Dimension(name, sourceName, keyColumn);
	}

	public IMeasure createMeasure(String name, String dataSourceName, DataType dataType, String aggregatorName) {
		return new Measure(name, dataSourceName, dataType, aggregatorName);
	}
}
