package com.fennerix.risk.common.ui.dialogs.chooser.lists;

import com.fennerix.risk.common.ui.dialogs.chooser.JChooser;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.List;

/**
 * A list or tree component of a JChooser whose elements (strings) can be moved in and out.
 */
public interface Mutable {

	public int getNumElements();

	public List<String> getAllElements();

	/**
	 * Each add or remove tells the change listeners. Lists kept in their own order may ignore the
	 * index given to addElementAt.
	 */
	public void addElement(String element);

	public void addElementAt(int index, String element);

	public void addAllElements(Collection<String> elements);

	public void removeElement(String element);

	public String removeElementAt(int index);

	public void removeAllElements();

	/**
	 * -1 when nothing is selected.
	 */
	public int getSelectedIndex();

	public void setSelectedIndex(int index);

	public Object[] getSelectedValues();

	public void clearSelection();

	/**
	 * Lets the chooser refuse a selection that would take more elements than it allows.
	 */
	public void setSelectionModel(JChooser chooser);

	/**
	 * The chooser is told (mutableAddAction) after the elements change.
	 */
	public void addChangeListener(JChooser chooser);

	public void setEnabled(boolean enabled);

	public void addKeyListener(KeyListener listener);

	public void addMouseListener(MouseListener listener);
}
