/*
 * Keeps its strings sorted alphabetically by passing a case-insensitive comparator to
 * MappedMutableList.
 */
package com.fennerix.risk.common.ui.dialogs.chooser.lists;

import java.util.Collection;
import java.util.Comparator;

/**
 * A MutableList kept in alphabetical order.
 */
public class SortedMutableList extends MappedMutableList {

	private static final long serialVersionUID = 1L;

	public SortedMutableList(Collection<String> elements) {
		super(elements, new Comparator<String>() {
			public int compare(String o1, String o2) {
				int cmp = o1.compareToIgnoreCase(o2);
				// Ties are broken case-sensitively, so "ABC" always comes before "abc".
				return cmp != 0 ? cmp : o1.compareTo(o2);
			}
		});
	}
}
