// Stand-in of the checkbox tree library (not served): the checking of the paths of a tree model.
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DefaultTreeCheckingModel implements TreeCheckingModel {

	private final TreeModel model;
	private final Set<TreePath> checked = new LinkedHashSet<TreePath>();
	private final List<TreeCheckingListener> listeners = new ArrayList<TreeCheckingListener>();
	private CheckingMode mode = CheckingMode.SIMPLE;

	public DefaultTreeCheckingModel(TreeModel model) {
		this.model = model;
	}

	public CheckingMode getCheckingMode() {
		return mode;
	}

	public void setCheckingMode(CheckingMode mode) {
		this.mode = mode;
	}

	public boolean isPathChecked(TreePath path) {
		return checked.contains(path);
	}

	public boolean isPathEnabled(TreePath path) {
		// Every path counts as enabled in this stub, unlike the library's model, which keeps a set
		// of disabled paths that can be changed through setPathEnabled.
		return true;
	}

	public void addCheckingPath(TreePath path) {
		checked.add(path);
		if (mode == CheckingMode.PROPAGATE_PRESERVING_UNCHECK) {
			checkDescendants(path);
			for (TreePath p = path.getParentPath(); p != null; p = p.getParentPath()) {
				if (!allChildrenChecked(p)) {
					break;
				}
				checked.add(p);
			}
		}
		fire(path, true);
	}

	public void removeCheckingPath(TreePath path) {
		checked.remove(path);
		if (mode == CheckingMode.PROPAGATE_PRESERVING_UNCHECK) {
			for (TreePath p : new ArrayList<TreePath>(checked)) {
				if (path.isDescendant(p) || p.isDescendant(path)) {
					checked.remove(p);
				}
			}
		}
		fire(path, false);
	}

	public void toggleCheckingPath(TreePath path) {
		if (isPathChecked(path)) {
			removeCheckingPath(path);
		} else {
			addCheckingPath(path);
		}
	}

	public void clearChecking() {
		checked.clear();
		fire(null, false);
	}

	public TreePath[] getCheckingPaths() {
		List<TreePath> paths = new ArrayList<TreePath>();
		for (TreePath p : new ArrayList<TreePath>(checked)) {
			if (isPathChecked(p)) {
				paths.add(p);
			}
		}
		return paths.toArray(new TreePath[0]);
	}

	public TreePath[] getCheckingRoots() {
		List<TreePath> roots = new ArrayList<TreePath>();
		for (TreePath p : getCheckingPaths()) {
			if (p.getParentPath() == null || !checked.contains(p.getParentPath())) {
				roots.add(p);
			}
		}
		return roots.toArray(new TreePath[0]);
	}

	public void addTreeCheckingListener(TreeCheckingListener listener) {
		listeners.add(listener);
	}

	public void removeTreeCheckingListener(TreeCheckingListener listener) {
		listeners.remove(listener);
	}

	private void checkDescendants(TreePath path) {
		Object node = path.getLastPathComponent();
		for (int i = 0, n = model.getChildCount(node); i < n; i++) {
			TreePath child = path.pathByAddingChild(model.getChild(node, i));
			checked.add(child);
			checkDescendants(child);
		}
	}

	private boolean allChildrenChecked(TreePath path) {
		Object node = path.getLastPathComponent();
		for (int i = 0, n = model.getChildCount(node); i < n; i++) {
			if (!checked.contains(path.pathByAddingChild(model.getChild(node, i)))) {
				return false;
			}
		}
		return true;
	}

	private void fire(TreePath path, boolean isChecked) {
		TreeCheckingEvent e = new TreeCheckingEvent(this, path, isChecked);
		for (TreeCheckingListener l : new ArrayList<TreeCheckingListener>(listeners)) {
			l.valueChanged(e);
		}
	}
}
