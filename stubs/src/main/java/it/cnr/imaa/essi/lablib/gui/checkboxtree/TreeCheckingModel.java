// Stand-in of the checkbox tree library (not served): which paths of a tree are checked and enabled.
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import javax.swing.tree.TreePath;

public interface TreeCheckingModel {

	/**
	 * SIMPLE: a path is checked or unchecked alone. PROPAGATE_PRESERVING_UNCHECK: checking a path checks its
	 * descendants (and an ancestor whose children are then all checked); unchecking a path unchecks its
	 * descendants and its ancestors, other checks are kept.
	 */
	enum CheckingMode {
		/**
		 * Only two of the library's modes; others, such as PROPAGATE, are absent.
		 */
		SIMPLE, PROPAGATE_PRESERVING_UNCHECK
	}

	CheckingMode getCheckingMode();

	void setCheckingMode(CheckingMode mode);

	boolean isPathChecked(TreePath path);

	boolean isPathEnabled(TreePath path);

	void addCheckingPath(TreePath path);

	void removeCheckingPath(TreePath path);

	void toggleCheckingPath(TreePath path);

	void clearChecking();

	/** All checked paths. */
	TreePath[] getCheckingPaths();

	/** The checked paths whose parent is not checked. */
	TreePath[] getCheckingRoots();

	void addTreeCheckingListener(TreeCheckingListener listener);

	void removeTreeCheckingListener(TreeCheckingListener listener);
}
