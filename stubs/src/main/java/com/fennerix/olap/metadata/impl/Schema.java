// Stand-in of the host's OLAP metadata: a schema of cubes.
package com.fennerix.olap.metadata.impl;

import com.fennerix.metadata.interfaces.olap.ICube;
import com.fennerix.metadata.interfaces.olap.ISchema;

import java.util.ArrayList;
import java.util.List;

public class Schema implements ISchema {

	private final String name;
	private final List<ICube> cubes = new ArrayList<ICube>();

	public Schema(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ICube createCube(String cubeName, String dataSourceName) {
		removeCube(cubeName);
		ICube cube = new Cube(cubeName, dataSourceName);
		cubes.add(cube);
		return cube;
	}

	public ICube getCube(String cubeName) {
		for (ICube c : cubes) {
			if (c.getName().equals(cubeName)) {
				return c;
			}
		}
		return null;
	}

	public void removeCube(String cubeName) {
		ICube c = getCube(cubeName);
		if (c != null) {
			cubes.remove(c);
		}
	}

	public List<ICube> getCubes() {
		return cubes;
	}
}
