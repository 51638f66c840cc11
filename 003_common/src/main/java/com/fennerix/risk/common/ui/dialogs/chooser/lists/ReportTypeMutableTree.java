package com.fennerix.risk.common.ui.dialogs.chooser.lists;

import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.common.ui.misc.HideableTreeNode;

import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree of report names (shown with their acronyms), sorted and grouped under the plug-in that
 * holds each report; a report whose plug-in is not known sits under the root. The nodes are
 * HideableTreeNodes, so the tree can be filtered.
 */
public class ReportTypeMutableTree extends MutableTree {

	private static final long serialVersionUID = 1L;

	public ReportTypeMutableTree(Collection<String> elements) {
		super(elements);
	}

	@Override
	protected void insert(String element) {
		int index = 0;
		// Case is ignored, and an element goes after names equal to it.
		while (index < elements.size() && elements.get(index).compareToIgnoreCase(element) <= 0) {
			index++;
		}
		elements.add(index, element);
	}

	/**
	 * The order is alphabetical, so the index is not kept.
	 */
	@Override
	public void addElementAt(int index, String element) {
		addElement(element);
	}

	@Override
	protected void rebuild() {
		root = new HideableTreeNode("Root");
		// The TreeMap sorts groups by plug-in name. Groups come first, then ungrouped reports in
		// element order.
		Map<String, HideableTreeNode> groups = new TreeMap<String, HideableTreeNode>();
		Map<String, String> ungrouped = new LinkedHashMap<String, String>();
		for (String element : elements) {
			String group = getGroupName(element);
			if (group == null || group.isEmpty()) {
				// Keyed by name, so an ungrouped duplicate is shown once; grouped duplicates are
				// not merged.
				ungrouped.put(element, element);
				continue;
			}
			if (!groups.containsKey(group)) {
				groups.put(group, new HideableTreeNode(group));
			}
			groups.get(group).add(new HideableTreeNode(element));
		}
		for (HideableTreeNode groupNode : groups.values()) {
			root.add(groupNode);
		}
		for (String element : ungrouped.keySet()) {
			root.add(new HideableTreeNode(element));
		}
		treeModel.setRoot(root);
		expandAll();
	}

	/**
	 * The plug-in of the report, null when it can't be found.
	 */
	protected String getGroupName(String element) {
		// Only the part before " [" is looked up; for example, "Foo [FX]" looks up "Foo".
		int idx = element.indexOf(" [");
		String name = idx == -1 ? element : element.substring(0, idx);
		try {
			String reportType = ReportApi.getInstance().getAvailableReportsMap().get(name);
			return reportType == null ? null : ReportApi.getInstance().getPluginName(reportType);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A selected group stands for every visible report under it.
	 */
	@Override
	protected void addSelected(List<String> selected, DefaultMutableTreeNode node) {
		if (node == root) {
			return;
		}
		// Only leaves that are elements count, so a group never adds its own label.
		if (node.isLeaf()) {
			if (elements.contains(node.getUserObject())) {
				selected.add((String) node.getUserObject());
			}
			return;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			addSelected(selected, (DefaultMutableTreeNode) node.getChildAt(i));
		}
	}

	@Override
	protected DefaultMutableTreeNode findNode(String element) {
		Enumeration<?> e = root.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			// Only leaves match, so a group named like a report never stands in for it.
			if (node != root && node.isLeaf() && element.equals(node.getUserObject())) {
				return node;
			}
		}
		return null;
	}
}
