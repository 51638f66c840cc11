// Stand-in of the host's OLAP metadata: a measure of a cube.
package com.fennerix.olap.metadata.impl;

import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.olap.IMeasure;

public class Measure implements IMeasure {

	private final String name;
	private final String dataSourceName;
	private final DataType dataType;
	private final String aggregatorName;

	public Measure(String name, String dataSourceName, DataType dataType, String aggregatorName) {
		this.name = name;
		this.dataSourceName = dataSourceName;
		this.dataType = dataType;
		this.aggregatorName = aggregatorName;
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

	public String getAggregatorName() {
		return aggregatorName;
	}
}
