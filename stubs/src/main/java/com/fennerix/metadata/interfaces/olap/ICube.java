// Stand-in of the host's OLAP metadata: a cube on a data source, with dimensions and measures.
package com.fennerix.metadata.interfaces.olap;

import java.util.List;

public interface ICube {

	String getName();

	String getDataSourceName();

	void addDimension(IDimension dimension);

	/** Adds a dimension joined to the cube's source on the given foreign-key column. */
	void addDimension(IDimension dimension, String foreignKey);

	String getForeignKey(String dimensionName);

	List<IDimension> getDimensions();

	IDimension getDimension(String name);

	void addMeasure(IMeasure measure);

	List<IMeasure> getMeasures();

	IMeasure getMeasure(String name);
}
