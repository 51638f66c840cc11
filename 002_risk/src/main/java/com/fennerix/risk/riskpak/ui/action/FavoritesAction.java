package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.api.FavoritesApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;
import com.fennerix.risk.service.Favorite;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTree;

/**
 * Swing action that runs one favorites operation chosen by its type; the Action bookkeeping
 * methods are no-ops, so it is always enabled and holds no values.
 */
public class FavoritesAction implements Action {
    public enum FavoritesType {
        ADD,
        MOVE_UP,
        MOVE_DOWN,
        REFRESH,
        REMOVE,
        SAVE,
        SHOW_HIDE,
        SHOW_IN_WORKSPACE
    }

    private FavoritesType faveType;

    FavoritesAction(FavoritesType faveType) {
        this.faveType = faveType;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        switch (faveType) {
        case ADD:
            addToFavorites();
            break;
        case MOVE_UP:
        	moveFavoriteNodeUp();
        	break;
        case MOVE_DOWN:
        	moveFavoriteNodeDown();
        	break;
        case REFRESH:
        	refreshFavorites();
        	break;
        case REMOVE:
            removeFromFavorites();
            break;
        case SAVE:
            FavoritesApi.getInstance().saveUserFavorites(RiskPak.getFavorites());
            break;
        case SHOW_HIDE:
        	// The event source must be a JCheckBoxMenuItem; its new selected state decides whether
        	// the pane is shown or hidden.
        	if (((JCheckBoxMenuItem)e.getSource()).isSelected()) {
        		showFavorites();
        	}
        	else {
        		hideFavorites();
        	}
            break;
        case SHOW_IN_WORKSPACE:
        	showInWorkspace();
        	break;
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    /**
     * Get the full parent path of a node
     * <p>
     * This method excludes the input node and root from the list
     * @param node
     * @return A List of parent node file IDs
     */
    public static List<Integer> getParentPath(CustomDefaultMutableTreeNode node) {
		// Ids are inserted at the front so the list runs from the topmost folder below the root
		// down to the direct parent.
		List<Integer> parentNodeIds = new ArrayList<Integer>();
		CustomDefaultMutableTreeNode parentNode = node.getParent();
		// Stops before the root, so the root's id is never included; a node whose parent is the
		// root yields an empty list.
		while (!parentNode.isRoot()) {
			parentNodeIds.add(0, parentNode.getFileId());
			parentNode = parentNode.getParent();
		}
		return parentNodeIds;
	}

    /**
     * Find index of Favorite[] in the favorites List that matches the node provided.
     * This also assumes and works with the fact that the favoriteList is in the same
     * sort order as the visible tree. Returns -1 if not a favorite.
     * 
     * @param CustomDefaultMutableTreeNode
     *            node - tree node in question
     */
    public static int findFavorite(CustomDefaultMutableTreeNode node) {
        List<Favorite> faveList = RiskPak.getFavorites().getFavoriteList();
        int size = faveList.size();
        // Linear scan by file id; the first match wins, so a duplicate file id always resolves to
        // the earlier entry.
        for (int i = 0; i < size; i++) {
        	Favorite f = faveList.get(i);
            if (f.getFileId() == node.getFileId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Helper method for adding a favorite to the end of the favorites tree.
     * If the node is already a favorite, it is selected instead.
     */
    private void addToFavorites() {
        CustomDefaultMutableTreeNode node = RiskPak.getSelectedNode();
        int favoriteIndex = FavoritesAction.findFavorite(node);
        if (favoriteIndex > -1) {
            RiskPak.appInst.switchToFavoritesTab();
            // Row 0 is the favorites root, so the favorite at list index i is shown on row i + 1.
            RiskPak.getFavoritesTree().setSelectionRow(favoriteIndex + 1);
            return;
        }

        JXTree favoritesTree = RiskPak.getFavoritesTree();
        DefaultTreeModel model = (DefaultTreeModel) favoritesTree.getModel();
        CustomDefaultMutableTreeNode root = (CustomDefaultMutableTreeNode) model.getRoot();
        // A new node wrapping the same user object is added, so the workspace node keeps its own
        // parent.
        model.insertNodeInto(new CustomDefaultMutableTreeNode(node.getUserObject()), root, root.getChildCount());
        
        // Add the Favorite object to the list of user favorites
        List<Integer> parentNodeIds = getParentPath(node);
		// Sort order is the new child's index under the root, keeping list position, sort order
		// and tree position equal.
		RiskPak.getFavorites().getFavoriteList().add(
				new Favorite(parentNodeIds, node.getFileId(), "", root.getChildCount() - 1));
        

        favoritesTree.expandAll();
        favoritesTree.repaint();
        RiskPak.appInst.switchToFavoritesTab();
        // The new favorite is the last child, so its row equals the child count once the root row
        // is counted.
        RiskPak.getFavoritesTree().setSelectionRow(root.getChildCount());
    }

    private void refreshFavorites() {
    	RiskPak.reloadFavorites();
    }

    /**
     * Helper method to remove a favorite
     */
    private void removeFromFavorites() {
        JXTree tree = RiskPak.getFavoritesTree();
        CustomDefaultMutableTreeNode node = (CustomDefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        // The lookup below matches by file id only, so removing the tree node first does not stop
        // it from finding the entry.
        model.removeNodeFromParent(node);
        // Remove the item from the list of user favorites
        int index = findFavorite(node);
        if (index > -1) {
            List<Favorite> faveList = RiskPak.getFavorites().getFavoriteList();
            faveList.remove(index);
            // update the sort order value of the remaining elements
            while (index < faveList.size()) {
                Favorite fave = faveList.get(index++);
                fave.setSortOrder(fave.getSortOrder() - 1);
            }
        }
        tree.repaint();
    }

    /**
     * Show favorites pane and sync the action with the menu item
     */
    private void showFavorites() {
    	// The checkbox state is synced first so opening the pane from code leaves the menu item
    	// consistent.
    	if (!RiskPak.menu.favoritesViewerMenuItem.isSelected()) {
    		RiskPak.menu.favoritesViewerMenuItem.setSelected(true);
    	}
    	RiskPak.getFavorites().setVisible(true);
    	RiskPak.appInst.addFavoritesTab();
        RiskPak.appInst.switchToFavoritesTab();
    }

    /**
     * Hide favorites pane and sync the action with the menu item
     */
    private void hideFavorites() {
    	if (RiskPak.menu.favoritesViewerMenuItem.isSelected()) {
    		RiskPak.menu.favoritesViewerMenuItem.setSelected(false);
    	}
    	RiskPak.getFavorites().setVisible(false);
    	RiskPak.appInst.removeFavoritesTab();
    }
    

    /**
     * Helper method to move tree node up 1 position. Also update the sort order, in the
     * Favorites tree data model, to correspond with the structure in the GUI.
     */
    private void moveFavoriteNodeUp() {
        CustomDefaultMutableTreeNode selectedNode = RiskPak.getSelectedNode();
        // The first child has no previous sibling and cannot move up.
        if (selectedNode.getPreviousSibling() == null) return;

        // The list index must match the tree position, so the neighbouring entry at favoriteIndex
        // - 1 is the previous sibling.
        int favoriteIndex = FavoritesAction.findFavorite(selectedNode);
        List<Favorite> favoriteList = RiskPak.getFavorites().getFavoriteList();
        Favorite favorite = favoriteList.get(favoriteIndex);
        favorite.setSortOrder(favorite.getSortOrder() - 1);
        Favorite previousFavorite = favoriteList.get(favoriteIndex - 1);
        previousFavorite.setSortOrder(previousFavorite.getSortOrder() + 1);

        JXTree favoritesTree = RiskPak.getFavoritesTree();
        DefaultTreeModel model = (DefaultTreeModel) favoritesTree.getModel();
        CustomDefaultMutableTreeNode root = (CustomDefaultMutableTreeNode) model.getRoot();
        model.removeNodeFromParent(selectedNode);
        // After the swap, the node's sort order equals its target child index under the root.
        model.insertNodeInto(selectedNode, root, favorite.getSortOrder());
        favoritesTree.setSelectionPath(new TreePath(selectedNode.getPath()));
        // Re-sorting puts the list back into the same order as the tree, which findFavorite and
        // the index math rely on.
        Collections.sort(favoriteList, FavoritesApi.favoriteComparator);
    }

    /**
     * Helper method to move tree node down 1 position. Also update the sort order, in the
     * Favorites tree data model, to correspond with the structure in the GUI.
     */
    private void moveFavoriteNodeDown() {
        CustomDefaultMutableTreeNode selectedNode = RiskPak.getSelectedNode();
        // The last child has no next sibling and cannot move down.
        if (selectedNode.getNextSibling() == null) return;
        
        int favoriteIndex = FavoritesAction.findFavorite(selectedNode);
        List<Favorite> favoriteList = RiskPak.getFavorites().getFavoriteList();
        Favorite favorite = favoriteList.get(favoriteIndex);
        favorite.setSortOrder(favorite.getSortOrder() + 1);
        Favorite nextFavorite = favoriteList.get(favoriteIndex + 1);
        nextFavorite.setSortOrder(nextFavorite.getSortOrder() - 1);
 
        JXTree favoritesTree = RiskPak.getFavoritesTree();
        DefaultTreeModel model = (DefaultTreeModel)favoritesTree.getModel();
        CustomDefaultMutableTreeNode root = (CustomDefaultMutableTreeNode)model.getRoot();
        model.removeNodeFromParent(selectedNode);
        // The node goes back in at its increased sort order, which is one position lower under the
        // root.
        model.insertNodeInto(selectedNode, root, favorite.getSortOrder());
        favoritesTree.setSelectionPath(new TreePath(selectedNode.getPath()));
        Collections.sort(favoriteList, FavoritesApi.favoriteComparator);
    }
    
    /**
     * Show the selected favorite in the workspace
     */
    private void showInWorkspace() {
    	CustomDefaultMutableTreeNode selectedNode = RiskPak.getSelectedNode();
    	TreePath path = getWorkspacePath(selectedNode, true);
    	if (path != null){
    		RiskPak.getTree().expandPath(path);
    		RiskPak.getTree().scrollPathToVisible(path);
    		RiskPak.getTree().setSelectionPath(path);
    		RiskPak.appInst.switchToWorkspaceTab();
    	}
    }
    
    /**
     * Get the equivalent workspace path of a specified favorite node
     * <p>
     * If specified, any missing project folders will be inserted in order to generate the correct path
     * @param node
     * @param addProject
     * @return The workspace tree path of the favorite, or null if it cannot be found
     */
    public static TreePath getWorkspacePath(CustomDefaultMutableTreeNode node, boolean addProject) {
    	// Get the active projects and the correct parent path from the favorite node
    	int favoriteIndex = FavoritesAction.findFavorite(node);
		// Expects the node to be a favorite; a -1 index makes this get fail.
		Favorite fav = RiskPak.getFavorites().getFavoriteList().get(favoriteIndex);
		List<Integer> parentFileIds = new ArrayList<Integer>(fav.getParentPath());
		// The full path runs from project to the favorite itself, so element 0 is always the
		// project folder id.
		parentFileIds.add(node.getFileId());
		
		// Verify if the required project folder is present, otherwise insert it
		Integer projFileId = parentFileIds.get(0);
		if (!RiskPak.getActiveProjects().contains(projFileId)){
			if (addProject){
				RiskPak.addProject(IOApi.getInstance().getDirectoryNode(projFileId.intValue()).getName());
			}
			else {
				return null;
			}
		}
		
		// Traverse the file ID structure and add the correct node IDs to the tree path
		CustomDefaultMutableTreeNode top = RiskPak.getTop();
		// The path starts at the workspace top node; each id adds one level beneath the previous
		// match.
		TreePath treePath = new TreePath(top);
		int treeListSize = parentFileIds.size();
		for (int i = 0; i < treeListSize; i++){
			int fileId = parentFileIds.get(i);
			int count = top.getChildCount();
			for (int j = 0; j < count; j++){
				CustomDefaultMutableTreeNode child = top.getChildAt(j);
				if (child.getFileId() == fileId){
					top = child;
					treePath = treePath.pathByAddingChild(child);
					break;
				}
				// Reached on the last child with no match, so any missing level makes the whole
				// path null; a level with no children is skipped without adding to the path.
				if (j == count - 1){
					return null;
				}
			}
		}
		return treePath;
    }
    
    @Override
    public Object getValue(String key) {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void putValue(String key, Object value) {

    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {

    }

    @Override
    public void setEnabled(boolean b) {

    }
}
