/*
 * Shows strings in a multi-select JList backed by a DefaultListModel that subclasses reach through
 * listModel, placing new elements with the overridable insert. Every public add or remove edits
 * the model and then calls fireChanged, which queues a mutableAddAction call for each registered
 * chooser on the Swing event queue. setSelectionModel swaps in a selection model that asks the
 * chooser after each selection change and puts back the earlier selection when the chooser's test
 * comes out negative.
 */
package com.fennerix.risk.common.ui.dialogs.chooser.lists;

import com.fennerix.risk.common.ui.dialogs.chooser.JChooser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * A JList of strings kept in the order they are added.
 */
public class MutableList extends JList<String> implements Mutable {

	private static final long serialVersionUID = 1L;
	/**
	 * Protected so subclasses can place elements in the model directly; every element shown by the
	 * list lives here.
	 */
	protected DefaultListModel<String> listModel = new DefaultListModel<String>();
	private List<JChooser> changeListeners = new ArrayList<JChooser>();
	private boolean changePending = false;

	/**
	 * The constructor calls the overridable insert before a subclass's own fields are set, so a
	 * subclass whose insert needs them passes null here and adds its elements itself, as
	 * MappedMutableList does.
	 */
	public MutableList(Collection<String> elements) {
		setModel(listModel);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		if (elements != null) {
			for (String element : elements) {
				insert(element);
			}
		}
	}

	/**
	 * Puts the element in its place; this list appends it.
	 */
	protected void insert(String element) {
		listModel.addElement(element);
	}

	public int getNumElements() {
		return listModel.getSize();
	}

	public List<String> getAllElements() {
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < listModel.getSize(); i++) {
			all.add(listModel.getElementAt(i));
		}
		return all;
	}

	public void addElement(String element) {
		insert(element);
		fireChanged();
	}

	/**
	 * Goes straight to the model at the given position and skips insert, so subclasses that keep
	 * their own order override this; an index above the size makes the model throw.
	 */
	public void addElementAt(int index, String element) {
		listModel.add(index, element);
		fireChanged();
	}

	public void addAllElements(Collection<String> elements) {
		for (String element : elements) {
			insert(element);
		}
		fireChanged();
	}

	public void removeElement(String element) {
		// Removes only the first equal element; an absent element leaves the model unchanged, but
		// the chooser is still notified.
		listModel.removeElement(element);
		fireChanged();
	}

	public String removeElementAt(int index) {
		String element = listModel.remove(index);
		fireChanged();
		return element;
	}

	public void removeAllElements() {
		listModel.removeAllElements();
		fireChanged();
	}

	@Override
	public void setSelectedIndex(int index) {
		// Any index outside the model, -1 included, clears the selection.
		if (index >= 0 && index < listModel.getSize()) {
			super.setSelectedIndex(index);
		} else {
			clearSelection();
		}
	}

	@Override
	public Object[] getSelectedValues() {
		return getSelectedValuesList().toArray();
	}

	public void setSelectionModel(final JChooser chooser) {
		setSelectionModel(new DefaultListSelectionModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void setSelectionInterval(int index0, int index1) {
				// The indices from before the change are saved so refuseOverLimit can restore
				// exactly that selection.
				int[] before = getSelectedIndices();
				super.setSelectionInterval(index0, index1);
				refuseOverLimit(before);
			}

			@Override
			public void addSelectionInterval(int index0, int index1) {
				int[] before = getSelectedIndices();
				super.addSelectionInterval(index0, index1);
				refuseOverLimit(before);
			}

			private void refuseOverLimit(int[] before) {
				// A selection that would take the chosen side past the chooser's limit is undone.
				if (chooser.mutableSelectionTest(true) < 0) {
					// These calls go to the superclass directly, so restoring the old selection
					// does not run the limit test again.
					super.clearSelection();
					for (int idx : before) {
						super.addSelectionInterval(idx, idx);
					}
				}
			}
		});
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	public void addChangeListener(JChooser chooser) {
		changeListeners.add(chooser);
	}

	/**
	 * The chooser hears of a change once the current move (a remove here and an add there) is
	 * done, so its button states count both lists.
	 */
	protected void fireChanged() {
		// With no chooser registered nothing is queued; while a notification is already queued,
		// further changes fold into it, so a remove and an add in the same event give one
		// mutableAddAction call.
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
