// Stand-in of the host's OLAP metadata: a cube on a data source, with dimensions (each with its foreign-key column, if any) and measures.
package com.fennerix.olap.metadata.impl;

import com.fennerix.metadata.interfaces.olap.ICube;
import com.fennerix.metadata.interfaces.olap.IDimension;
import com.fennerix.metadata.interfaces.olap.IMeasure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cube implements ICube {

	private final String name;
	private final String dataSourceName;
	private final List<IDimension> dimensions = new ArrayList<IDimension>();
	private final Map<String, String> foreignKeys = new HashMap<String, String>();
	private final List<IMeasure> measures = new ArrayList<IMeasure>();

	public Cube(String name, String dataSourceName) {
		this.name = name;
		this.dataSourceName = dataSourceName;
	}

	public String getName() {
		return name;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void addDimension(IDimension dimension) {
		addDimension(dimension, null);
	}

	public void addDimension(IDimension dimension, String foreignKey) {
		IDimension old = getDimension(dimension.getName());
		if (old != null) {
			dimensions.remove(old);
		}
		dimensions.add(dimension);
		foreignKeys.put(dimension.getName(), foreignKey);
	}

	public String getForeignKey(String dimensionName) {
		return foreignKeys.get(dimensionName);
	}

	public List<IDimension> getDimensions() {
		return dimensions;
	}

	public IDimension getDimension(String dimensionName) {
		for (IDimension d : dimensions) {
			if (d.getName().equals(dimensionName)) {
				return d;
			}
		}
		return null;
	}

	public void addMeasure(IMeasure measure) {
		IMeasure old = getMeasure(measure.getName());
		if (old != null) {
			measures.remove(old);
		}
		measures.add(measure);
	}

	public List<IMeasure> getMeasures() {
		return measures;
	}

	public IMeasure getMeasure(String measureName) {
		for (IMeasure m : measures) {
			if (m.getName().equals(measureName)) {
				return m;
			}
		}
		return null;
	}
}
