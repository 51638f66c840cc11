// Stand-in of the checkbox tree library (not served): a JTree whose nodes carry check boxes; a click on a
// node's check box toggles the checking of its path (if enabled) in the tree's checking model.
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CheckboxTree extends JTree {

	private static final long serialVersionUID = 1L;

	private TreeCheckingModel checkingModel;

	private final TreeCheckingListener repainter = new TreeCheckingListener() {
		public void valueChanged(TreeCheckingEvent e) {
			repaint();
		}
	};

	public CheckboxTree(TreeModel model, TreeCheckingModel checkingModel, TreeCellRenderer renderer) {
		super(model);
		setCheckingModel(checkingModel);
		setCellRenderer(renderer);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path == null || !isEnabled()) {
					return;
				}
				Rectangle r = getPathBounds(path);
				// The hotspot is the leftmost 20 pixels or the default renderer's box width; the
				// library asks its renderer through isOnHotspot.
				int boxWidth = 20;
				if (getCellRenderer() instanceof DefaultCheckboxTreeCellRenderer) {
					boxWidth = ((DefaultCheckboxTreeCellRenderer) getCellRenderer()).checkBox.getPreferredSize().width;
				}
				if (e.getX() < r.x + boxWidth && getCheckingModel().isPathEnabled(path)) {
					getCheckingModel().toggleCheckingPath(path);
				}
			}
		});
	}

	public TreeCheckingModel getCheckingModel() {
		return checkingModel;
	}

	public void setCheckingModel(TreeCheckingModel newModel) {
		if (checkingModel != null) {
			checkingModel.removeTreeCheckingListener(repainter);
		}
		checkingModel = newModel;
		checkingModel.addTreeCheckingListener(repainter);
		repaint();
	}

	public void addTreeCheckingListener(TreeCheckingListener listener) {
		checkingModel.addTreeCheckingListener(listener);
	}

	public void removeTreeCheckingListener(TreeCheckingListener listener) {
		checkingModel.removeTreeCheckingListener(listener);
	}

	public void addCheckingPath(TreePath path) {
		checkingModel.addCheckingPath(path);
	}

	public void removeCheckingPath(TreePath path) {
		checkingModel.removeCheckingPath(path);
	}

	public boolean isPathChecked(TreePath path) {
		return checkingModel.isPathChecked(path);
	}

	public void clearChecking() {
		checkingModel.clearChecking();
	}

	public TreePath[] getCheckingPaths() {
		return checkingModel.getCheckingPaths();
	}

	public TreePath[] getCheckingRoots() {
		return checkingModel.getCheckingRoots();
	}
}
