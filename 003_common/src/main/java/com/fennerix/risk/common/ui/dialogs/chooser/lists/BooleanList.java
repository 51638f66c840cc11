package com.fennerix.risk.common.ui.dialogs.chooser.lists;

import java.util.List;

/**
 * The result of a chooser: the chosen list (null when cancelled) and whether it is a hierarchy.
 */
public class BooleanList {

	private boolean useHierarchy;
	private List<String> list;

	public BooleanList(boolean useHierarchy, List<String> list) {
		this.useHierarchy = useHierarchy;
		this.list = list;
	}

	public boolean useHierarchy() {
		return useHierarchy;
	}

	public List<String> getList() {
		return list;
	}

	/**
	 * True when the chooser was cancelled, since the list is null then.
	 */
	public boolean isNull() {
		return list == null;
	}
}
