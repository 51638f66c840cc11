package com.fennerix.risk.riskpak.model;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * A TreeModelListener that does nothing, for listeners that want only some of the events.
 */
public class TreeModelAdapter implements TreeModelListener {

	/**
	 * Subclasses override only the events they handle. The others stay no-ops.
	 */
	public void treeNodesChanged(TreeModelEvent e) {
	}

	public void treeNodesInserted(TreeModelEvent e) {
	}

	public void treeNodesRemoved(TreeModelEvent e) {
	}

	public void treeStructureChanged(TreeModelEvent e) {
	}
}
