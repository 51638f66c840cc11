/*
 * Fills the process table from directory data. fillProcessTable clears the table, builds one row
 * per subdirectory and per configuration or configuration group file of a directory, then hands
 * the rows to the table. fillReportList separately rebuilds the table's name-to-tree-path entries
 * from a tree node's children and collects the ids of configuration children in fileList. Every
 * fill method is synchronized on this object, so only one fill runs at a time.
 */
package com.fennerix.risk.riskpak.ui.process;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;
import com.fennerix.risk.service.SavedConfiguration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreePath;

public class ProcessUtility {
	private ProcessTable processTable;
	/**
	 * Ids of the configuration children found by the last fillReportList call; the list itself is
	 * returned, so callers see later refills.
	 */
	private List<Integer> fileList = new ArrayList<Integer>();

	public ProcessUtility(ProcessTable processTable) {
		super();
		this.processTable = processTable;
	}

	public List<Integer> getFileList() {
		return fileList;
	}

	/**
	 * Rows go into a new list first and reach the table in one setData call after the reset.
	 */
	public synchronized void fillProcessTable(LightDirNode currentDir) {
		List<List<Object>> theList = new ArrayList<List<Object>>();
		// Clear existing table contents
		processTable.reset();
		this.dirTableFill(currentDir, theList);
		// Set table contents here
		processTable.setData(theList);

	}

	public synchronized void fillReportList(CustomDefaultMutableTreeNode currentNode) {
		// Clear existing list contents
		processTable.appListInst.clear();
		// Both lists are cleared first, so a node with no children leaves them empty.
		fileList.clear();

		Enumeration<?> children = currentNode.children();
		while (children.hasMoreElements()) {
			CustomDefaultMutableTreeNode node = (CustomDefaultMutableTreeNode) children.nextElement();
			// A null child ends the scan early.
			if (node == null) {
				break;
			}
			LightNode n = node.getUserObject();
			TreePath tp = new TreePath(node.getPath());
			switch (node.getType()) {
			case DIRECTORY:
				processTable.appListInst.add(new ProcessTable.Entry(n.getName(), tp, Integer.valueOf(n.getId()), node.getType()));
				break;
			case CONFIGURATION_GROUP:
				// Group names are stored with surrounding spaces trimmed.
				processTable.appListInst.add(new ProcessTable.Entry(n.getName().trim(), tp, Integer.valueOf(n.getId()), node.getType()));
				break;
			case CONFIGURATION:
				processTable.appListInst.add(new ProcessTable.Entry(n.getName(), tp, Integer.valueOf(n.getId()), node.getType()));
				// Only configuration children add their id to fileList.
				fileList.add(Integer.valueOf(n.getId()));
				break;
			// Other node types get no entry, so their rows find no tree path on double-click.
			default:
				break;
			}
		}

	}

	/**
	 * Adds a row for each sub directory and for each configuration or configuration group file of the given directory.
	 */
	@SuppressWarnings("unchecked")
	protected synchronized void dirTableFill(LightDirNode currentDir, List<List<Object>> theList) {
		if (currentDir != null) {
			// Subdirectory rows come first, in the order the directory returns them; the double
			// cast only retypes the list.
			List<LightNode> allDirs = (List<LightNode>) (List<?>) currentDir.getSubDirectories();
			for (LightNode dir : allDirs) {
				List<Object> aRow = new ArrayList<Object>();
				// First name of directory
				aRow.add(dir.getName());

				// Type of directory - In this case Directory
				aRow.add(dir.getType().toString());

				aRow.add(dir.getOwner());
				aRow.add(dir.getLastUpdatedBy());
				aRow.add(dir.getLastUpdate());

				theList.add(aRow);
			}

			for (LightNode t : (List<LightNode>) (List<?>) currentDir.getFiles()) {
				List<Object> aRow = new ArrayList<Object>();
				aRow.add(t.getName());
				// Only configuration and configuration group files produce rows and other types
				// are skipped, e.g. 2 subdirectories plus a configuration, a group and a file of
				// another type give 4 rows.
				if (t.getType().equals(FileExtension.CONFIGURATION)) {
					SavedConfiguration configuration = ConfigurationApi.getInstance().getConfiguration(t.getId());
					// Fall back to a generic type when the configuration could not be loaded
					String parentName;
					// The type column of a configuration shows the parent name of its saved
					// configuration, or "Configuration" when none was returned.
					parentName = configuration != null ? configuration.getConfiguration().getParentName() : "Configuration";
					// Get the parent name
					aRow.add(parentName);
				} else if (t.getType().equals(FileExtension.CONFIGURATION_GROUP)) {
					aRow.add(t.getType().toString());
				} else {
					continue;
				}
				// The remaining cells keep the table's column order: owner, last modified by, last
				// update.
				aRow.add(t.getOwner());
				aRow.add(t.getLastUpdatedBy());
				aRow.add(t.getLastUpdate());
				theList.add(aRow);
			}
		}
	}
}
