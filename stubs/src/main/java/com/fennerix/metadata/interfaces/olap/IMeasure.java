// Stand-in of the host's OLAP metadata: a measure of a cube.
package com.fennerix.metadata.interfaces.olap;

import com.fennerix.metadata.enums.DataType;

public interface IMeasure {

	String getName();

	String getDataSourceName();

	DataType getDataType();

	String getAggregatorName();
}
