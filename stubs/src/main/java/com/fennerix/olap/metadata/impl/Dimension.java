// Stand-in of the host's OLAP metadata: a dimension; without a source it is degenerate (on the cube's own source).
package com.fennerix.olap.metadata.impl;

import com.fennerix.metadata.interfaces.olap.IDimension;
import com.fennerix.metadata.interfaces.olap.IHierarchy;
import com.fennerix.metadata.interfaces.olap.ILevel;
import com.fennerix.metadata.interfaces.olap.ISourceInfo;

import java.util.ArrayList;
import java.util.List;

public class Dimension implements IDimension {

	public static final String DEFAULT_HIERARCHY = "(default)";

	private final String name;
	private final ISourceInfo sourceInfo;
	private final List<IHierarchy> hierarchies = new ArrayList<IHierarchy>();

	public Dimension(final String name, final String sourceName, final String keyColumn) {
		this.name = name;
		if (sourceName == null) {
			this.sourceInfo = null;
		} else {
			this.sourceInfo = new ISourceInfo() {
				public String getSourceName() {
					return sourceName;
				}

				public String getKeyColumn() {
					return keyColumn;
				}
			};
		}
	}

	public String getName() {
		return name;
	}

	public boolean isDegenerateDimension() {
		return sourceInfo == null;
	}

	public boolean hasSourceInfo() {
		return sourceInfo != null;
	}

	public ISourceInfo getSourceInfo() {
		return sourceInfo;
	}

	public void addLevel(ILevel level) {
		IHierarchy h = getHierarchy(DEFAULT_HIERARCHY);
		if (h == null) {
			h = new Hierarchy(DEFAULT_HIERARCHY);
			hierarchies.add(h);
		}
		h.addLevel(level);
	}

	public void addHierarchy(IHierarchy hierarchy) {
		hierarchies.add(hierarchy);
	}

	public List<IHierarchy> getHierarchies() {
		return hierarchies;
	}

	public IHierarchy getHierarchy(String hierarchyName) {
		for (IHierarchy h : hierarchies) {
			if (h.getName().equals(hierarchyName)) {
				return h;
			}
		}
		return null;
	}
}
