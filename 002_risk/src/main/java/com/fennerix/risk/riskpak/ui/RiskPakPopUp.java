/*
 * Builds the right-click context menu for a tree of projects, directories, configurations and
 * configuration groups. getNodeMenuPopup reads the selected node from RiskPak, stores its owner
 * flag in a field, and picks a builder by node type. Each builder creates a new JPopupMenu whose
 * items are wired to listeners taken from ActionManager. Which items show, and which are enabled,
 * depends on write permission, ownership, whether the node's version is in sync, whether the
 * parent report is decommissioned, and whether the cut/copy buffer holds a node. With no
 * selection, a default menu for projects, expand/collapse and the favorites view is built instead.
 */
package com.fennerix.risk.riskpak.ui;

import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.node.VersionStatus;
import com.fennerix.risk.riskpak.ui.action.ActionManager;
import com.fennerix.risk.riskpak.ui.action.CutCopyPasteAction;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RiskPakPopUp {

	/**
	 * Holds the last built menu. It is null only before the first getNodeMenuPopup call, and that
	 * call fills it with an empty menu.
	 */
	private JPopupMenu configMenuPopup = null;
	/**
	 * Owner flag of the selected node. getNodeMenuPopup refreshes it before dispatching, and the
	 * configuration and group builders read it, so those builders depend on being called from
	 * there.
	 */
	private boolean bIsOwner;

	/**
	 * @return the nodeMenuPopup
	 */
	public JPopupMenu getNodeMenuPopup() {

		// The very first call returns an empty menu without looking at the selection; only later
		// calls build real content.
		if (this.configMenuPopup == null) {

			this.configMenuPopup = new JPopupMenu();
			return this.configMenuPopup;
		}

		CustomDefaultMutableTreeNode customNode = RiskPak.getSelectedNode();

		if (customNode != null) {

			this.bIsOwner = customNode.isOwner();

			// A node type other than these three leaves the field unchanged, so the menu built on
			// the previous call is returned again.
			switch (customNode.getType()) {
			case DIRECTORY:
				this.configMenuPopup = getDirPopup(customNode);
				break;
			case CONFIGURATION:
				this.configMenuPopup = getCfgPopup(customNode);
				break;
			case CONFIGURATION_GROUP:
				this.configMenuPopup = getCfgGroupPopup(customNode);
				break;
			}
		}

		// Default menu
		else {
			// The default menu does not read bIsOwner, so the flag keeps whatever value the last
			// selected node gave it.
			this.configMenuPopup = getDefaultPopup();
		}

		return this.configMenuPopup;
	}

	private JPopupMenu getDefaultPopup() {

		JPopupMenu popup = new JPopupMenu();

		JMenuItem createProject = new JMenuItem("Create New Project");
		createProject.setIcon(IconManager.getIcon(IconEnum.PROJECT_NEW_16));
		createProject.addActionListener(ActionManager.getNewProjectAction());
		popup.add(createProject);

		JMenuItem openProject = new JMenuItem("Open Project...");
		openProject.setIcon(IconManager.getIcon(IconEnum.PROJECT_OPEN_16));
		openProject.addActionListener(ActionManager.getOpenProjectAction());
		popup.add(openProject);

		popup.addSeparator();

		// Expand All
		JMenuItem expandAllItem = new JMenuItem("Expand All");
		expandAllItem.addActionListener(ActionManager.getExpandAction());
		expandAllItem.setIcon(IconManager.getIcon(IconEnum.EXPAND_16));
		// Expand All and Collapse All are disabled when the active project list is empty; the
		// directory menu shows them always enabled.
		expandAllItem.setEnabled(!RiskPak.getActiveProjects().isEmpty());
		popup.add(expandAllItem);

		// Collapse All
		JMenuItem collapseAllItem = new JMenuItem("Collapse All");
		collapseAllItem.addActionListener(ActionManager.getCollapseAction());
		collapseAllItem.setIcon(IconManager.getIcon(IconEnum.COLLAPSE_16));
		collapseAllItem.setEnabled(!RiskPak.getActiveProjects().isEmpty());
		popup.add(collapseAllItem);

		popup.addSeparator();

		JCheckBoxMenuItem showFavoritesViewer = new JCheckBoxMenuItem("Show Favorites");
		showFavoritesViewer.setIcon(IconManager.getIcon(IconEnum.FAVORITES_16));
		showFavoritesViewer.addActionListener(ActionManager.getFavoritesShowHideAction());
		// Copies the checked state of the main menu's favorites item so the two toggles agree when
		// the popup opens. The popup item is rebuilt on each call rather than kept in sync
		// afterwards.
		showFavoritesViewer.setSelected(RiskPak.menu.favoritesViewerMenuItem.isSelected());
		popup.add(showFavoritesViewer);

		return popup;
	}

	private JPopupMenu getDirPopup(final CustomDefaultMutableTreeNode customNode) {

		// Projects get Save As and Remove from Workspace but never Cut or Copy; plain directories
		// get the reverse.
		boolean bIsProject = customNode.isProject();
		LightNode node = customNode.getUserObject();
		JPopupMenu popup = new JPopupMenu();

		// New >
		if (node.canWrite()) {
			JMenu New = new JMenu("New");

			// New Configuration
			JMenuItem newCfgMenu = new JMenuItem("Configuration...");
			newCfgMenu.setIcon(IconManager.getIcon(IconEnum.CONFIG_NEW_16));
			newCfgMenu.addActionListener(ActionManager.getNewReportWizardAction());
			New.add(newCfgMenu);

			// New Group
			JMenuItem newGroupMenu = new JMenuItem("Configuration Group");
			newGroupMenu.setIcon(IconManager.getIcon(IconEnum.BATCH_TASK_NEW_16));
			newGroupMenu.addActionListener(ActionManager.getNewBatchTaskAction());
			New.add(newGroupMenu);

			// New Directory
			JMenuItem newFolderMenu = new JMenuItem("Directory");
			newFolderMenu.setIcon(IconManager.getIcon(IconEnum.FOLDER_NEW_16));
			newFolderMenu.addActionListener(ActionManager.getNewDirectoryAction());
			New.add(newFolderMenu);

			popup.add(New);

			popup.addSeparator();

			// Save
			JMenuItem save = new JMenuItem("Save All");
			save.addActionListener(ActionManager.getSaveAction());
			save.setIcon(IconManager.getIcon(IconEnum.SAVE_ALL_16));
			popup.add(save);
		}

		// Reload
		JMenuItem reload = new JMenuItem("Reload All");
		reload.addActionListener(ActionManager.getReloadAction());
		reload.setIcon(IconManager.getIcon(IconEnum.REFRESH_16));
		popup.add(reload);

		popup.addSeparator();

		// Expand All
		JMenuItem expandAllItem = new JMenuItem("Expand All");
		expandAllItem.addActionListener(ActionManager.getExpandAction());
		expandAllItem.setIcon(IconManager.getIcon(IconEnum.EXPAND_16));
		popup.add(expandAllItem);

		// Collapse All
		JMenuItem collapseAllItem = new JMenuItem("Collapse All");
		collapseAllItem.addActionListener(ActionManager.getCollapseAction());
		collapseAllItem.setIcon(IconManager.getIcon(IconEnum.COLLAPSE_16));
		popup.add(collapseAllItem);

		popup.addSeparator();

		// Cut and Copy are not offered for a project. On other directories Cut is shown but
		// disabled when the node is read-only, while Copy stays enabled.
		if (!bIsProject) {
			// Cut
			JMenuItem cutItem = new JMenuItem("Cut");
			cutItem.addActionListener(ActionManager.getCutToBufferAction());
			cutItem.setIcon(IconManager.getIcon(IconEnum.CUT_16));
			cutItem.setEnabled(node.canWrite());
			popup.add(cutItem);

			// Copy
			JMenuItem copyItem = new JMenuItem("Copy");
			copyItem.addActionListener(ActionManager.getCopyToBufferAction());
			copyItem.setIcon(IconManager.getIcon(IconEnum.COPY_16));
			popup.add(copyItem);
		}

		// Paste
		JMenuItem pasteItem = new JMenuItem("Paste");
		pasteItem.addActionListener(ActionManager.getPasteFromBufferAction());
		pasteItem.setIcon(IconManager.getIcon(IconEnum.PASTE_16));
		// This directory is the paste target, so Paste needs write access here and a node waiting
		// in the cut/copy buffer.
		pasteItem.setEnabled(node.canWrite() && CutCopyPasteAction.hasNodeInBuffer());
		popup.add(pasteItem);

		popup.addSeparator();

		// bAddSep records whether the group just built has any item, so a separator is added only
		// after a non-empty group. For example, a read-only non-project directory gets neither
		// Rename nor Save As, and no separator follows.
		boolean bAddSep = false;

		// Rename
		if (node.canWrite()) {
			// The label becomes "Rename Project" or "Rename Directory" depending on the node.
			JMenuItem rename = new JMenuItem("Rename " + ((bIsProject) ? "Project" : "Directory"));
			rename.addActionListener(ActionManager.getRenameAction());
			rename.setIcon(IconManager.getIcon(IconEnum.RENAME_16));
			popup.add(rename);
			bAddSep = true;
		}

		// Save project as
		if (bIsProject) {
			JMenuItem saveProjectAs = new JMenuItem("Save Project As... ");
			saveProjectAs.addActionListener(ActionManager.getSaveAsAction());
			saveProjectAs.setIcon(IconManager.getIcon(IconEnum.SAVE_16));
			popup.add(saveProjectAs);
			bAddSep = true;
		}

		if (bAddSep) {
			popup.addSeparator();
		}

		// Reset so the Remove and Delete group decides its own trailing separator.
		bAddSep = false;

		// Remove
		if (bIsProject) {
			JMenuItem removeNode = new JMenuItem("Remove from Workspace");
			removeNode.addActionListener(ActionManager.getRemoveDirAction());
			removeNode.setIcon(IconManager.getIcon(IconEnum.PROJECT_CLOSED_16));

			popup.add(removeNode);
			bAddSep = true;
		}

		// Delete
		if (node.canWrite()) {
			JMenuItem delete = new JMenuItem("Delete from Database");
			delete.addActionListener(ActionManager.getDeleteAction());
			delete.setIcon(IconManager.getIcon(IconEnum.TRASH_16));

			popup.add(delete);
			bAddSep = true;
		}

		if (bAddSep) {
			popup.addSeparator();
		}

		// Properties
		JMenuItem properties = new JMenuItem("Properties");
		properties.addActionListener(ActionManager.getPropertiesAction());
		properties.setIcon(IconManager.getIcon(IconEnum.PROPERTIES_16));
		popup.add(properties);

		return popup;
	}

	private JPopupMenu getCfgPopup(final CustomDefaultMutableTreeNode customNode) {

		LightNode node = customNode.getUserObject();
		// The decommission check uses the configuration returned by RiskPak.getSelectedCfg()
		// rather than customNode. It looks up the report name of that configuration's parent and
		// asks ReportApi whether that report is decommissioned.
		boolean bVerDeprecated = ReportApi.getInstance()
				.isDecommissioned(ReportApi.getInstance().getReportName(RiskPak.getSelectedCfg().getConfiguration().getParentName()));

		// Save, Rename and Cut are enabled only when the stored version of the node is IN_SYNC.
		boolean bVerInSync = IOApi.getInstance().verifyVersion(node).equals(VersionStatus.IN_SYNC);

		JPopupMenu popup = new JPopupMenu();

		// Save and Reload appear only for writable configurations whose report is not
		// decommissioned. Save is shown but disabled when the version is out of sync.
		if (node.canWrite() && !bVerDeprecated) {
			// Save
			JMenuItem save = new JMenuItem("Save");
			save.addActionListener(ActionManager.getSaveAction());
			save.setIcon(IconManager.getIcon(IconEnum.SAVE_16));
			save.setEnabled(bVerInSync);
			popup.add(save);

			// Reload
			JMenuItem reload = new JMenuItem("Reload");
			reload.addActionListener(ActionManager.getReloadAction());
			reload.setIcon(IconManager.getIcon(IconEnum.REFRESH_16));
			popup.add(reload);

			popup.addSeparator();
		}

		// For a decommissioned configuration, Add to Favorites, Cut and Copy are hidden entirely,
		// while Paste, Delete and Properties still appear.
		if (!bVerDeprecated) {

			// Add to Favorites
			JMenuItem addToF = new JMenuItem("Add to Favorites");
			addToF.addActionListener(ActionManager.getFavoritesAddAction());
			addToF.setIcon(IconManager.getIcon(IconEnum.FAVORITES_16));
			popup.add(addToF);

			popup.addSeparator();

			// Cut
			JMenuItem cutItem = new JMenuItem("Cut");
			cutItem.addActionListener(ActionManager.getCutToBufferAction());
			cutItem.setIcon(IconManager.getIcon(IconEnum.CUT_16));
			// Cut needs write access, ownership and an in-sync version, all three; Copy has no
			// condition.
			cutItem.setEnabled(node.canWrite() && this.bIsOwner && bVerInSync);
			popup.add(cutItem);

			// Copy
			JMenuItem copyItem = new JMenuItem("Copy");
			copyItem.addActionListener(ActionManager.getCopyToBufferAction());
			copyItem.setIcon(IconManager.getIcon(IconEnum.COPY_16));
			popup.add(copyItem);
		}

		// Paste
		boolean bState = customNode.getParent().getUserObject().canWrite() && CutCopyPasteAction.hasNodeInBuffer();
		// A configuration cannot hold pasted nodes, so bState was computed from the parent's write
		// permission together with the buffer check.
		JMenuItem pasteItem = new JMenuItem("Paste");
		pasteItem.addActionListener(ActionManager.getPasteFromBufferAction());
		pasteItem.setIcon(IconManager.getIcon(IconEnum.PASTE_16));
		pasteItem.setEnabled(bState);
		popup.add(pasteItem);

		popup.addSeparator();

		boolean bAddSep = false;

		// Rename
		if (node.canWrite() && !bVerDeprecated) {
			JMenuItem rename = new JMenuItem("Rename");
			rename.addActionListener(ActionManager.getRenameAction());
			rename.setIcon(IconManager.getIcon(IconEnum.RENAME_16));
			rename.setEnabled(bVerInSync);
			popup.add(rename);
			bAddSep = true;
		}

		// Delete
		if (node.canWrite() && this.bIsOwner) {
			JMenuItem delete = new JMenuItem("Delete");
			delete.addActionListener(ActionManager.getDeleteAction());
			delete.setIcon(IconManager.getIcon(IconEnum.TRASH_16));
			popup.add(delete);
			bAddSep = true;
		}

		if (bAddSep) {
			popup.addSeparator();
		}

		// Properties
		JMenuItem properties = new JMenuItem("Properties");
		properties.addActionListener(ActionManager.getPropertiesAction());
		properties.setIcon(IconManager.getIcon(IconEnum.PROPERTIES_16));
		popup.add(properties);

		return popup;
	}

	private JPopupMenu getCfgGroupPopup(CustomDefaultMutableTreeNode customNode) {

		final LightNode node = customNode.getUserObject();
		// Groups check version status the same way as configurations but have no decommission
		// check, so every item here depends only on permission, ownership, sync state and the
		// buffer.
		boolean bVerInSync = IOApi.getInstance().verifyVersion(node).equals(VersionStatus.IN_SYNC);
		JPopupMenu popup = new JPopupMenu();

		if (node.canWrite()) {
			// Save
			JMenuItem save = new JMenuItem("Save");
			save.addActionListener(ActionManager.getSaveAction());
			save.setIcon(IconManager.getIcon(IconEnum.SAVE_16));
			save.setEnabled(bVerInSync);
			popup.add(save);

			// Reload
			JMenuItem reload = new JMenuItem("Reload");
			reload.addActionListener(ActionManager.getReloadAction());
			reload.setIcon(IconManager.getIcon(IconEnum.REFRESH_16));
			popup.add(reload);

			popup.addSeparator();
		}

		// Cut
		JMenuItem cutItem = new JMenuItem("Cut");
		cutItem.addActionListener(ActionManager.getCutToBufferAction());
		cutItem.setIcon(IconManager.getIcon(IconEnum.CUT_16));
		// Same rule as for configurations: write access, ownership and an in-sync version are all
		// required.
		cutItem.setEnabled(node.canWrite() && this.bIsOwner && bVerInSync);
		popup.add(cutItem);

		// Copy
		JMenuItem copyItem = new JMenuItem("Copy");
		copyItem.addActionListener(ActionManager.getCopyToBufferAction());
		copyItem.setIcon(IconManager.getIcon(IconEnum.COPY_16));
		popup.add(copyItem);

		// Paste
		boolean bState = customNode.getParent().getUserObject().canWrite() && CutCopyPasteAction.hasNodeInBuffer();
		// As with configurations, the paste target is the parent, whose write permission decides
		// bState together with the buffer.
		JMenuItem pasteItem = new JMenuItem("Paste");
		pasteItem.addActionListener(ActionManager.getPasteFromBufferAction());
		pasteItem.setIcon(IconManager.getIcon(IconEnum.PASTE_16));
		pasteItem.setEnabled(bState);
		popup.add(pasteItem);

		popup.addSeparator();

		// Delete
		if (node.canWrite() && this.bIsOwner) {
			JMenuItem delete = new JMenuItem("Delete");
			delete.addActionListener(ActionManager.getDeleteAction());
			delete.setIcon(IconManager.getIcon(IconEnum.TRASH_16));
			popup.add(delete);
			// The separator goes inside this branch, so without Delete the separator after Paste
			// already sits directly above Properties.
			popup.addSeparator();
		}

		// Properties
		JMenuItem properties = new JMenuItem("Properties");
		properties.addActionListener(ActionManager.getPropertiesAction());
		properties.setIcon(IconManager.getIcon(IconEnum.PROPERTIES_16));
		popup.add(properties);

		return popup;
	}
}
