package com.fennerix.risk.common.ui.dialogs.chooser.lists;

import com.fennerix.risk.common.ui.dialogs.chooser.JChooser;
import com.fennerix.risk.common.ui.misc.HideableTreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTree;

/**
 * A tree of strings in hierarchy order: each element is shown as the child of the one before it,
 * so the first element is the top level of the hierarchy.
 */
public class MutableTree extends JXTree implements Mutable {

	private static final long serialVersionUID = 1L;
	/**
	 * The element list holds the state; the nodes are rebuilt from it after every change.
	 */
	protected List<String> elements = new ArrayList<String>();
	protected HideableTreeNode root = new HideableTreeNode("Root");
	protected DefaultTreeModel treeModel = new DefaultTreeModel(root);
	private List<JChooser> changeListeners = new ArrayList<JChooser>();
	private boolean changePending = false;
	/**
	 * Set while a selection is being undone, so the listener ignores the events its own undo
	 * fires.
	 */
	private boolean reverting = false;

	public MutableTree(Collection<String> elements) {
		setModel(treeModel);
		setRootVisible(false);
		setShowsRootHandles(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		if (elements != null) {
			for (String element : elements) {
				insert(element);
			}
		}
		// The tree is built once, after all inserts, so a subclass's insert order is already in
		// place.
		rebuild();
	}

	/**
	 * Puts the element in its place in the element list; this tree appends it.
	 */
	protected void insert(String element) {
		elements.add(element);
	}

	/**
	 * Rebuilds the nodes from the element list.
	 */
	protected void rebuild() {
		// A new root each time: the nodes hide children from removeAllChildren once filtered.
		root = new HideableTreeNode("Root");
		// Each node hangs under the one before it: A, B, C gives Root > A > B > C.
		HideableTreeNode parent = root;
		for (String element : elements) {
			HideableTreeNode node = new HideableTreeNode(element);
			parent.add(node);
			parent = node;
		}
		treeModel.setRoot(root);
		expandAll();
	}

	public int getNumElements() {
		return elements.size();
	}

	public List<String> getAllElements() {
		return new ArrayList<String>(elements);
	}

	public void addElement(String element) {
		insert(element);
		changed();
	}

	public void addElementAt(int index, String element) {
		elements.add(index, element);
		changed();
	}

	public void addAllElements(Collection<String> all) {
		for (String element : all) {
			insert(element);
		}
		changed();
	}

	public void removeElement(String element) {
		elements.remove(element);
		changed();
	}

	public String removeElementAt(int index) {
		String element = elements.remove(index);
		changed();
		return element;
	}

	public void removeAllElements() {
		elements.clear();
		changed();
	}

	/**
	 * The index of the first selected element, -1 when none is selected.
	 */
	public int getSelectedIndex() {
		Object[] selected = getSelectedValues();
		// indexOf finds the first equal string, so a duplicate element maps to its first place.
		return selected.length == 0 ? -1 : elements.indexOf(selected[0]);
	}

	public void setSelectedIndex(int index) {
		if (index < 0 || index >= elements.size()) {
			clearSelection();
			return;
		}
		// Nothing is selected when no node holds the element.
		DefaultMutableTreeNode node = findNode(elements.get(index));
		if (node != null) {
			TreePath path = new TreePath(node.getPath());
			setSelectionPath(path);
			scrollPathToVisible(path);
		}
	}

	/**
	 * The selected elements in element order.
	 */
	public Object[] getSelectedValues() {
		List<String> selected = new ArrayList<String>();
		TreePath[] paths = getSelectionPaths();
		if (paths != null) {
			for (TreePath path : paths) {
				addSelected(selected, (DefaultMutableTreeNode) path.getLastPathComponent());
			}
		}
		List<String> ordered = new ArrayList<String>();
		// The result follows element order, not the order of selection.
		for (String element : elements) {
			if (selected.contains(element)) {
				ordered.add(element);
			}
		}
		return ordered.toArray();
	}

	/**
	 * Adds the element a selected node stands for.
	 */
	protected void addSelected(List<String> selected, DefaultMutableTreeNode node) {
		Object value = node.getUserObject();
		// The root's "Root" label is never taken as an element.
		if (node != root && value instanceof String) {
			selected.add((String) value);
		}
	}

	protected DefaultMutableTreeNode findNode(String element) {
		Enumeration<?> e = root.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node != root && element.equals(node.getUserObject())) {
				return node;
			}
		}
		return null;
	}

	public void setSelectionModel(final JChooser chooser) {
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// A selection that would take the chosen side past the chooser's limit is undone.
				if (!reverting && chooser.mutableSelectionTest(true) < 0) {
					reverting = true;
					// Only the previous lead path comes back. If even that is over the limit, the
					// selection is cleared.
					setSelectionPath(e.getOldLeadSelectionPath());
					if (chooser.mutableSelectionTest(true) < 0) {
						clearSelection();
					}
					reverting = false;
				}
			}
		});
	}

	public void addChangeListener(JChooser chooser) {
		changeListeners.add(chooser);
	}

	/**
	 * Rebuilds the tree and tells the chooser once the current move is done.
	 */
	protected void changed() {
		// The tree is rebuilt at once; only the chooser's notice waits.
		rebuild();
		if (changeListeners.isEmpty() || changePending) {
			return;
		}
		changePending = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				changePending = false;
				for (JChooser chooser : changeListeners) {
					chooser.mutableAddAction();
				}
			}
		});
	}
}
