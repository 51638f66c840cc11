// Stand-in of the host's OLAP metadata: a dimension of a cube: a degenerate one (on the cube's own source) or one on a source of its own.
package com.fennerix.metadata.interfaces.olap;

import java.util.List;

public interface IDimension {

	String getName();

	boolean isDegenerateDimension();

	boolean hasSourceInfo();

	ISourceInfo getSourceInfo();

	/** Adds the level to the hierarchy named "(default)". */
	void addLevel(ILevel level);

	void addHierarchy(IHierarchy hierarchy);

	List<IHierarchy> getHierarchies();

	IHierarchy getHierarchy(String name);
}
