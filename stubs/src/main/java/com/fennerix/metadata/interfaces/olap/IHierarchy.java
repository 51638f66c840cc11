// Stand-in of the host's OLAP metadata: a hierarchy of a dimension.
package com.fennerix.metadata.interfaces.olap;

import java.util.List;

public interface IHierarchy {

	String getName();

	void addLevel(ILevel level);

	List<ILevel> getLevels();

	ILevel getLevel(String name);
}
