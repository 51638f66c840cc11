/*
 * Lets the user pick one report from the user's workspace directory tree, shown as a labelled,
 * scrollable tree on the group's panel. The tree is built in addGUI by a recursive load. A
 * directory is added only when a matching report lies somewhere below it. A report is kept only
 * when it is executable, is not a configuration group and has a report type equal to this field's
 * extra info. The chosen report travels as its file id in a single value item, and setValue
 * selects the node with that id through a depth-first search from the hidden root. verifyValue
 * accepts only a selected leaf.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.tree.BasicMutableTreeNode;
import com.fennerix.risk.common.tree.BasicTreeCellRenderer;
import com.fennerix.risk.common.tree.OrderedTreeModel;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTree;

@SuppressWarnings("rawtypes")
public class TreeView extends DisplayField {

	/**
	 * Created by getJTree during addGUI; every other method except the String form of setValue
	 * uses it.
	 */
	protected JXTree jTree = null;
	/**
	 * Hidden root with id -1, labelled Workspace. Every loaded node hangs below it, and find
	 * searches from it.
	 */
	private BasicMutableTreeNode top;
	private OrderedTreeModel treeModel;
	
	public TreeView(final ConfigurationRequirement field, final DisplayGroup dg) {
		super(field, dg);
	}

	@Override
	public void addGUI() {
		final DisplayGroup dg = this.getGroup();
		JPanel innerPanel = dg.getGUIPanel();
		int yAxis = dg.getYAxis();
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		JLabel dsLabel = new JLabel(getName() + ":");
		dsLabel.setToolTipText(getToolTipText());
		JScrollPane tree = new JScrollPane();
		tree.setMaximumSize(tree.getPreferredSize());
		tree.setBackground(Color.WHITE);
		// getJTree creates and loads jTree, so the calls on jTree below depend on this line
		// running first.
		tree.setViewportView(getJTree());
		tree.setToolTipText(getToolTipText());

		jTree.expandAll();
		jTree.setRootVisible(false);
		jTree.clearSelection();
		jTree.repaint();
		// Applies the inherited enabled flag as it stands when the GUI is built.
		jTree.setEnabled(enabled);
		
		gbc.gridx = 0;
		gbc.gridy = yAxis;
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.weightx = 10;
		gbc.weighty = 10;
		gbc.gridwidth = 1;
		innerPanel.add(dsLabel, gbc);
		dg.addOne();
		
		yAxis = yAxis + 1;
		
		gbc.gridy = yAxis;
		// The tree sits on the row after the label and spans five grid columns.
		gbc.gridwidth = 5;
		innerPanel.add(tree, gbc);
		dg.addOne();
	}
	
	private JTree getJTree() {
		top = new BasicMutableTreeNode(new LightNode(-1, "Workspace", FileExtension.DIRECTORY));
		jTree = new JXTree(new OrderedTreeModel(null));
		jTree.setBackground(Color.WHITE);
		BasicTreeCellRenderer jcr = new BasicTreeCellRenderer();
		jTree.setCellRenderer(jcr);
		jTree.setCellEditor(new DefaultTreeCellEditor(jTree,jcr));
		treeModel = (OrderedTreeModel) jTree.getModel();
		treeModel.setRoot(top);
		treeModel.reload();
		jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		jTree.setShowsRootHandles(true);

		// Reports are loaded before expandAll so that every directory that gained children is
		// opened.
		load(IOApi.getInstance().getUserDirectory(), top);
		
		jTree.expandAll();
		jTree.setRootVisible(false);
		
		return jTree;
	}

	// Adds matching reports below the node; returns whether anything was added
	@SuppressWarnings("unchecked")
	private boolean load(LightDirNode dir, BasicMutableTreeNode node) {
		for (LightDirNode lnd:(List<LightDirNode>) (List) dir.getSubDirectories()) {
			// Empty directories are never visited. A directory node is attached only when its own
			// recursive load adds something, so branches without matching reports never appear.
			if (!lnd.isEmpty()) {
				BasicMutableTreeNode tn = new BasicMutableTreeNode(lnd);
				if (load(lnd, tn))
					node.add(tn);
			}
		}
		
		for (LightNode ln:(List<LightNode>) (List) dir.getFiles()) {
			if (!ln.getType().equals(FileExtension.CONFIGURATION_GROUP) &&
					ln.canExecute()) {
				
				// Every executable, non-group file costs one ReportApi lookup by its id.
				String reportType = ReportApi.getInstance().getReportType(ln.getId());
				
				if (!StringUtilities.isNullOrEmpty(reportType) && reportType.equals(this.getExtraInfo())) {
					BasicMutableTreeNode tn = new BasicMutableTreeNode(ln);
					node.add(tn);
				}
			}
		}
		
		// The node is always freshly created by the caller, so this count equals what this call
		// added.
		return (node.getChildCount() > 0);
	}
	
	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> value = new ArrayList<ConfigurationFieldValue>();		
		List<ConfigurationValueItem>items = new ArrayList<ConfigurationValueItem>();
		
		items.add(new ConfigurationValueItem("", this.getValueAsString()));
		value.add(new ConfigurationFieldValue(items, ""));
		
		return value;
	}
	
	@Override
	public String getValueAsString() {
		BasicMutableTreeNode tn = (BasicMutableTreeNode)jTree.getLastSelectedPathComponent();
		// With no selection the value is an empty string, which setValue reads back as nothing to
		// select.
		return (tn == null) ? "" : Integer.toString(tn.getFileId()); 
	}
	
	@Override
	public void setEnabled(boolean b) {
		jTree.setEnabled(b);
	}

	@Override
	public void setValue(String value) {}
	
	@Override
	public void setValue(List<ConfigurationFieldValue> values) {
		int fileId = -1;
		if (!values.isEmpty()) {
			List<ConfigurationValueItem> items = values.get(0).getConfigurationValueItems();
			if (!items.isEmpty()) {
				ConfigurationValueItem item = items.get(0);
				// An empty stored value means no selection, while a non-numeric value throws
				// NumberFormatException to the caller.
				fileId = (item.getValue().isEmpty()) ? -1 : Integer.parseInt(item.getValue()); 
			}
		}
		
		// Only ids of 0 or more are searched, so the root's -1 is never matched.
		if (fileId > -1)
			jTree.setSelectionPath(find(fileId));
	}
	
	private TreePath find(int fileId) {
		// Depth-first order visits children before their parents. The first node with the id is
		// returned, or null if no node has it.
		Enumeration lnn = top.depthFirstEnumeration();
		
		while (lnn.hasMoreElements()) {
			BasicMutableTreeNode tn = (BasicMutableTreeNode) lnn.nextElement();
			
			if (tn.getFileId() == fileId)
				return new TreePath(tn.getPath());
		}
		
		return null;
	}

	@Override
	public void verifyValue(DisplayFieldResults dfm, boolean bCreate) {
		if (jTree.isSelectionEmpty()) {
			dfm.addError("Must Select a " + this.getName() + " Configuration");
		}
		else {
			BasicMutableTreeNode tn = (BasicMutableTreeNode)jTree.getLastSelectedPathComponent();
			// A directory node here always has children, so it fails the same check as an empty
			// selection.
			if (!tn.isLeaf()) {
				dfm.addError("Must Select a " + this.getName() + " Configuration");			
			}
		}
	}
}
