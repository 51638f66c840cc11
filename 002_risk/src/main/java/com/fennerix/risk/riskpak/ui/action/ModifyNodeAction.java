/*
 * Deletes, reloads, removes, renames and refreshes nodes in the RiskPak tree. One listener
 * instance is bound to one ModificationType, and execute dispatches on it. The selected node comes
 * from RiskPak, or a caller passes a node to execute. Deletion shows a confirmation dialog before
 * the backend APIs delete anything. Backend deletes go through IOApi, ConfigurationApi and
 * FavoritesApi. Tree changes go through RiskPak's tree model, and a replacement selection is then
 * set so the tree never keeps a selection on a detached node.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.api.CacheApi;
import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.FavoritesApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.riskpak.renderer.RiskDefaultTreeCellRenderer;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

public class ModifyNodeAction implements ActionListener {
	/**
	 * Each constant maps to exactly one private handler in execute.
	 */
	public enum ModificationType {
		DELETE, REFRESH, RELOAD, REMOVE_DIR,
		RENAME
	}

	private ModificationType modType;

	protected ModifyNodeAction(ModificationType modType) {
		this.modType = modType;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A menu or toolbar event always acts on the node currently selected in RiskPak.
		execute(RiskPak.getSelectedNode());
	}

	/**
	 * Performs the action for this modification type on the given node
	 * 
	 * @param node the node to act on, may be null
	 */
	public void execute(CustomDefaultMutableTreeNode node) {
		// Null handling is left to each handler; REFRESH ignores the node entirely.
		switch (modType) {
		case DELETE:
			deleteNode(node);
			break;
		case REFRESH:
			refreshCache();
			break;
		case RELOAD:
			reloadNode(node);
			break;
		case REMOVE_DIR:
			removeDir(node);
			break;
		case RENAME:
			renameNode(node);
			break;
		}
	}

	/**
	 * Deletes the given directory, configuration or configuration group after confirmation
	 *
	 */
	private void deleteNode(CustomDefaultMutableTreeNode node) {
		if (node == null)
			return;

		boolean doDel = false;

		// Select a new node
		CustomDefaultMutableTreeNode newNode = (CustomDefaultMutableTreeNode) node.getNextSibling();
		// The replacement selection must be found before the node is detached, because sibling and
		// parent links are gone afterwards. Order of preference is next sibling, then previous
		// sibling, then parent.
		if (newNode == null)
			newNode = (CustomDefaultMutableTreeNode) node.getPreviousSibling();
		if (newNode == null)
			newNode = node.getParent();

		String verifyMessage, favoriteMessage;
		switch (node.getType()) {
		case DIRECTORY:
			Map<String, List<String>> favoriteMap = FavoritesApi.getInstance().findUsersForDirectory(node.getFileId());
			favoriteMessage = "";
			// The favorites map is keyed by file name, with the users who marked it as values. For
			// example, an entry for a.cfg with users x and y produces "\n a.cfg by x,y".
			if (!favoriteMap.isEmpty()) {
				List<String> favoriteUsers;
				for (Map.Entry<String, List<String>> entry : favoriteMap.entrySet()) {
					favoriteMessage += "\n " + entry.getKey() + " by ";
					favoriteUsers = entry.getValue();
					for (String favoriteUser : favoriteUsers) {
						favoriteMessage += favoriteUser + ",";
					}
					// Strips the trailing comma that the inner loop leaves after the last user.
					favoriteMessage = favoriteMessage.substring(0, favoriteMessage.length() - 1);
				}
			}

			// The count is direct children plus the directory itself; deeper descendants are not
			// counted.
			verifyMessage = "You are about to DELETE " + (node.getChildCount() + 1) + " Folders/Files"
					+ "\n(Including all Subfolders and Configuration(s))"
					+ (favoriteMessage.isEmpty() ? "" : "\n\n*** The Following Files Are Marked as 'Favorite' ***" + favoriteMessage + "\n");

			doDel = confirmDelete(verifyMessage);
			if (doDel) {
				// testRemoveAll returns the entries the current user cannot delete, and an empty
				// list means everything can go. The user then gets a second chance to cancel.
				List<String> nonAuthUsers = IOApi.getInstance().testRemoveAll(node.getFileId());
				if (!nonAuthUsers.isEmpty()) {
					verifyMessage = "You don't have sufficient priviledges to delete the following:\n\n";
					for (String nonAuthUser : nonAuthUsers) {
						verifyMessage += nonAuthUser + "\n";
					}
					doDel = confirmDelete(verifyMessage + "\nDo you still wish to continue with the DELETE?");
					if (!doDel)
						return;
				}

				// Only a successful backend removal touches the tree. On failure the node is
				// reloaded so the tree matches whatever the backend kept, and the selection is
				// left alone.
				if (IOApi.getInstance().removeAll(node.getFileId())) {
					if (node.isProject()) {
						RiskPak.removeProject(node.getFileId());
					}

					// The parent path is captured first because removeNodeFromParent clears the
					// node's parent link.
					TreePath reloadPath = new TreePath(node.getParent().getPath());
					RiskPak.getTreeModel().removeNodeFromParent(node);
					ExpandCollapseAction.expand(reloadPath);
				} else {
					reloadNode(node);
					return;
				}
			} else
				return;
			break;
		case CONFIGURATION:
			List<String> favoriteUsers = FavoritesApi.getInstance().findUsersForFile(node.getFileId());
			favoriteMessage = "";
			if (!favoriteUsers.isEmpty()) {
				for (String favoriteUser : favoriteUsers) {
					favoriteMessage += favoriteUser + ",";
				}
				favoriteMessage = favoriteMessage.substring(0, favoriteMessage.length() - 1);
			}

			verifyMessage = "WARNING! You are about to DELETE the Saved Configuration: '" + node.toString() + "'"
					+ (favoriteMessage.isEmpty() ? "" : "\n\n *** The Following Users Have This Configuration Marked as a 'Favorite' ***\n" + favoriteMessage);

			doDel = confirmDelete(verifyMessage);

			if (doDel) {
				// The tracked path is dropped before removeNode deletes the configuration and
				// detaches it from the tree.
				RiskPak.getTreeNodeTracker().removeCfgPath(node.getFileId());
				removeNode(node);
			} else
				return;

			break;
		case CONFIGURATION_GROUP:
			verifyMessage = "WARNING! You are about to DELETE the Configuration Group: '" + node.toString() + "'\n"
					+ "*** Any Tasks associated with this Configuration Group will become invalid! ***";

			doDel = confirmDelete(verifyMessage);

			if (doDel) {
				removeNode(node);
			} else
				return;
			break;
		default:
			break;
		}

		// newNode is null only when the deleted node had no parent.
		if (newNode == null) {
			RiskPak.clearSelected();
			RiskPak.getTree().clearSelection();
		} else
			RiskPak.getTree().setSelectionPath(new TreePath(newNode.getPath()));
	}

	/**
	 * Performs a local refresh of the cache and the cached views
	 */
	private void refreshCache() {
		// Runs before the cached configuration and group views are cleared. The backend cache
		// refresh follows, and then the selection and picklists are rebuilt from it.
		RiskPak.parseSelectedGUI();
		RiskDefaultTreeCellRenderer.update();
		RiskPak.getConfigurationViews().clear();
		RiskPak.getGroupViews().clear();

		CacheApi.getInstance().refreshCache();

		RiskPak.refreshSelectionPath();
		RiskPak.toolBar.reloadPicklists();
	}

	/**
	 * Reloads the given node; directories are reloaded clean and reselected
	 */
	private void reloadNode(CustomDefaultMutableTreeNode node) {
		if (node == null) {
			return;
		}

		// Nodes with a negative file id are skipped and are never reloaded.
		if (node.getFileId() < 0) {
			return;
		}

		// A directory is reselected on its own path. Other nodes refresh the current selection
		// path instead.
		if (node.getType().equals(FileExtension.DIRECTORY)) {
			RiskPak.reloadCleanDirectory(node);
			RiskPak.getTree().setSelectionPath(new TreePath(node.getPath()));
		} else {
			RiskPak.reloadCleanNode(node, node.getUserObject(), false);
			RiskPak.refreshSelectionPath();
		}
	}

	/**
	 * Removes a directory node and its project entry from the tree
	 * 
	 * @param node the directory node
	 */
	private void removeDir(CustomDefaultMutableTreeNode node) {
		// Unlike DELETE, this removes a directory only from the tree and the project list; nothing
		// is deleted through IOApi.
		if (node == null || !node.getType().equals(FileExtension.DIRECTORY))
			return;

		TreePath reloadPath = new TreePath(node.getParent().getPath());
		CustomDefaultMutableTreeNode newNode = (CustomDefaultMutableTreeNode) node.getNextSibling();
		if (newNode == null)
			newNode = (CustomDefaultMutableTreeNode) node.getPreviousSibling();
		if (newNode == null)
			newNode = node.getParent();

		RiskPak.removeProject(node.getFileId());
		RiskPak.getTreeModel().removeNodeFromParent(node);
		RiskPak.repaintGUI();

		// Here the root is never selected: falling back to the root clears the selection instead.
		if (newNode == null || newNode.isRoot()) {
			RiskPak.clearSelected();
			RiskPak.getTree().clearSelection();
		} else
			RiskPak.getTree().setSelectionPath(new TreePath(newNode.getPath()));

		ExpandCollapseAction.expand(reloadPath);
	}

	/**
	 * Performs the backend delete for a configuration or group, then resyncs the tree. Callers
	 * must have confirmed first. Deleting a configuration also removes it from favorites.
	 */
	private void removeNode(CustomDefaultMutableTreeNode node) {
		RiskPak.clearSelected();

		switch (node.getType()) {
		case CONFIGURATION:
			ConfigurationApi.getInstance().removeConfiguration(node.getFileId());
			FavoritesApi.getInstance().removeFromFavorites(node.getFileId());
			break;
		case CONFIGURATION_GROUP:
			ConfigurationApi.getInstance().removeGroup(node.getFileId());
			break;
		default:
			break;
		}

		// The parent's user object is reloaded while the node is still attached, because getParent
		// returns null after removeNodeFromParent.
		CustomDefaultMutableTreeNode parentNode = node.getParent();
		parentNode.setUserObject(IOApi.getInstance().reload(parentNode.getUserObject()));

		// Drops the node from the dirty set so no later step keeps tracking a node that has been
		// removed.
		RiskPak.getDirtyNodes().remove(node);
		RiskPak.getTreeModel().removeNodeFromParent(node);
	}

	/**
	 * Configuration groups cannot be renamed here. For other types, in-place editing starts on the
	 * tree's current selection path, not on the path of the node argument.
	 */
	private void renameNode(CustomDefaultMutableTreeNode node) {
		if (node == null)
			return;

		FileExtension type = node.getType();
		if (type.equals(FileExtension.CONFIGURATION_GROUP))
			return;

		RiskPak.getTree().startEditingAtPath(RiskPak.getTree().getSelectionPath());
	}

	private boolean confirmDelete(String message) {
		int choice = JOptionPane.showConfirmDialog(RiskPak.appInst, message, "Confirm Delete", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

		// Only OK confirms; Cancel and closing the dialog both return false.
		if (choice == JOptionPane.OK_OPTION) {
			return true;
		}
		return false;
	}
}
