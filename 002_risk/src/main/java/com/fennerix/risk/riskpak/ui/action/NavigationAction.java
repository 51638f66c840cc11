/*
 * Moves forward or back through RiskPak's node path history, which is shared with the toolbar. On
 * each step it selects and scrolls to the stored path in whichever of the two trees contains it,
 * and switches tabs if needed. Entries that can no longer be located are deleted from the history
 * during the walk. The toolbar's back and forward buttons are enabled or disabled to match the new
 * position.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.riskpak.ui.RiskPak;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTree;

public class NavigationAction implements ActionListener {
	boolean bForward;

	NavigationAction(boolean bForward) {
		this.bForward = bForward;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Selection events are inhibited before selection paths are changed below; this method
		// does not re-enable them.
		RiskPak.setSelectionInhibited(true);

		RiskPak.NodeArrayList nodePathHistory = RiskPak.getNodePathHistory();

		JXTree visibleTree;
		JXTree hiddenTree;

		if (RiskPak.isFavoritesTabShowing()) {
			visibleTree = RiskPak.getFavoritesTree();
			hiddenTree = RiskPak.getTree();
		} else {
			visibleTree = RiskPak.getTree();
			hiddenTree = RiskPak.getFavoritesTree();
		}

		if (bForward) {
			RiskPak.toolBar.backButton.setEnabled(true);
			// Forward moves toward index 0. Each stale entry is removed and the counter steps down
			// again, until a path is found or the counter drops below zero.
			int pathHistoryCounter = RiskPak.decrementCounter();

			while (pathHistoryCounter >= 0 && !findPath((TreePath)nodePathHistory.get(pathHistoryCounter), visibleTree, hiddenTree)) {
				nodePathHistory.remove(pathHistoryCounter);
				pathHistoryCounter = RiskPak.decrementCounter();
			}

			if (pathHistoryCounter <= 0)
				RiskPak.toolBar.forwardButton.setEnabled(false);
		} else {
			RiskPak.toolBar.forwardButton.setEnabled(true);
			int pathHistoryCounter = RiskPak.incrementCounter();
			
			// Back moves toward higher indices. After a removal the next entry shifts into the
			// same index, so the counter stays put.
			while (pathHistoryCounter < nodePathHistory.size() && !findPath((TreePath)nodePathHistory.get(pathHistoryCounter), visibleTree, hiddenTree)) {
				nodePathHistory.remove(pathHistoryCounter);
			}

			if (pathHistoryCounter >= nodePathHistory.size() - 1)
				RiskPak.toolBar.backButton.setEnabled(false);

		}
	}

	private boolean findPath(TreePath path, JXTree visibleTree, JXTree hiddenTree) {
		// getPathBounds returns null when the path is not viewable in that tree, so collapsed or
		// stale paths count as not found.
		Rectangle bounds = visibleTree.getPathBounds(path);
		if (bounds == null) {
			if ((bounds = hiddenTree.getPathBounds(path)) == null) {
				return false;
			}
			// Found only in the other tree, so the tab is switched before that tree's selection is
			// set.
			RiskPak.switchTabs();
			hiddenTree.setSelectionPath(path);
			hiddenTree.scrollPathToVisible(path);
		} else {
			visibleTree.setSelectionPath(path);
			visibleTree.scrollPathToVisible(path);
		}
		return true;
	}
}
