package com.fennerix.risk.common.ui.dialogs.chooser.lists;

import java.util.Collection;
import java.util.Comparator;

/**
 * A MutableList kept in the order of the given comparator (for example grid points by date).
 */
public class MappedMutableList extends MutableList {

	private static final long serialVersionUID = 1L;
	private Comparator<String> comparator;

	public MappedMutableList(Collection<String> elements, Comparator<String> comparator) {
		// super(null) inserts nothing, so no insert runs before the comparator is set.
		super(null);
		this.comparator = comparator;
		if (elements != null) {
			for (String element : elements) {
				insert(element);
			}
		}
	}

	@Override
	protected void insert(String element) {
		int index = 0;
		// Using <= 0 puts an element after those equal to it, so equal elements keep their
		// insertion order.
		while (index < listModel.getSize() && comparator.compare(listModel.getElementAt(index), element) <= 0) {
			index++;
		}
		listModel.add(index, element);
	}

	/**
	 * The order is the comparator's, so the index is not kept.
	 */
	@Override
	public void addElementAt(int index, String element) {
		addElement(element);
	}
}
