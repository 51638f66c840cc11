// Stand-in of the host's OLAP metadata: a schema of cubes.
package com.fennerix.metadata.interfaces.olap;

import java.util.List;

public interface ISchema {

	String getName();

	ICube createCube(String name, String dataSourceName);

	ICube getCube(String name);

	void removeCube(String name);

	List<ICube> getCubes();
}
