// Stand-in of the host's OLAP metadata: a hierarchy of a dimension.
package com.fennerix.olap.metadata.impl;

import com.fennerix.metadata.interfaces.olap.IHierarchy;
import com.fennerix.metadata.interfaces.olap.ILevel;

import java.util.ArrayList;
import java.util.List;

public class Hierarchy implements IHierarchy {

	private final String name;
	private final List<ILevel> levels = new ArrayList<ILevel>();

	public Hierarchy(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addLevel(ILevel level) {
		levels.add(level);
	}

	public List<ILevel> getLevels() {
		return levels;
	}

	public ILevel getLevel(String levelName) {
		for (ILevel l : levels) {
			if (l.getName().equals(levelName)) {
				return l;
			}
		}
		return null;
	}
}
