/*
 * Builds the right-click menu for the Favorites tree from the node that RiskPak reports as
 * selected. getNodeMenuPopup first works out the shared bInSync flag, then calls one of the
 * private builders, which read that flag to enable or disable items. The flag comes from the
 * version status of one configuration, or of every child when the Favorites folder is clicked.
 * With no selection it returns a project menu, and for any other node type it returns null. Each
 * builder makes a new JPopupMenu on every call, and the latest result is kept in configMenuPopup.
 */
package com.fennerix.risk.riskpak.ui;

import com.fennerix.risk.api.FavoritesApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.node.VersionStatus;
import com.fennerix.risk.riskpak.ui.action.ActionManager;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Builds the flyout menus for the nodes of the Favorites tree.
 * 
 */

public class FavoritesPopUp {
    
    /**
     * Holds the menu from the most recent getNodeMenuPopup call and is overwritten on every call,
     * with null for unhandled node types.
     */
    private JPopupMenu configMenuPopup = null;
    /**
     * getNodeMenuPopup writes this before it calls a builder. The builders read it without
     * recomputing it, so they depend on that order and would otherwise see the previous node's
     * status.
     */
    boolean bInSync;
    // This method returns the menu depending on the tree node selected.
    public JPopupMenu getNodeMenuPopup() {
        
        CustomDefaultMutableTreeNode selectedNode = RiskPak.getSelectedNode();
        
        if (selectedNode != null) {
            
            // Node types other than configuration and favorites fall to default and yield null, so
            // callers must cope with having no menu.
            switch (selectedNode.getType()) {
                
                case CONFIGURATION:
                    
                    // Only the exact status IN_SYNC counts; any other status turns off the items
                    // that depend on sync.
                    bInSync = IOApi.getInstance().verifyVersion(selectedNode.getUserObject()).equals(VersionStatus.IN_SYNC);
                    configMenuPopup = getCfgPopup(selectedNode); 
                    break; 
                    
                case FAVORITES :
                    
                    // The favorites are in sync only if every child configuration is.
                    bInSync = true;
                    
                    // Stops at the first child that is not IN_SYNC; a Favorites folder with no
                    // children stays in sync.
                    for (int i = 0, n = selectedNode.getChildCount(); i < n; i++) {
                        
                        if (!IOApi.getInstance().verifyVersion(selectedNode.getChildAt(i).getUserObject()).equals(VersionStatus.IN_SYNC)) {
                            
                            bInSync = false;
                            break;
                            
                        }
                        
                    }

                    configMenuPopup = getFavoritesPopup();
                    
                    break;
                    
                default:
                    
                    configMenuPopup = null;
                    
            }
        
        } else {
           
            // With nothing selected, the project menu is offered instead of a node menu.
            configMenuPopup = getDefaultPopup();
            
        }
        
        return configMenuPopup;
    
    }
    
    // This method returns the menu for the Favorites Folder. 
    private JPopupMenu getFavoritesPopup() {

        JPopupMenu menu = new JPopupMenu();
        
        // Computed once and shared by the Save and Refresh items below.
        boolean hasFavoritesChanged = FavoritesApi.getInstance().hasFavoritesChanged(RiskPak.getFavorites());
        
        // Save Favorites.
        JCheckBoxMenuItem saveItem = new JCheckBoxMenuItem("Save Favorites");
        saveItem.setIcon(IconManager.getIcon(IconEnum.SAVE_16));
        saveItem.addActionListener(ActionManager.getFavoritesSaveAction());
        // Save needs both unsaved changes and every child in sync. For example, edited favorites
        // with one out-of-sync child disable Save.
        saveItem.setEnabled( hasFavoritesChanged && bInSync);
        menu.add(saveItem);
        
        // Refresh Favorites.
        JCheckBoxMenuItem refreshItem = new JCheckBoxMenuItem("Refresh Favorites");
        refreshItem.setIcon(IconManager.getIcon(IconEnum.REFRESH_16));
        refreshItem.addActionListener(ActionManager.getFavoritesRefreshAction());
        // Refresh is enabled by either changes or a version mismatch. Unchanged favorites with one
        // out-of-sync child enable only Refresh.
        refreshItem.setEnabled( hasFavoritesChanged || !bInSync );
        menu.add(refreshItem);
      
        menu.addSeparator();
        
        // Show/Hide Favorites.
        JCheckBoxMenuItem showFavoritesItem = new JCheckBoxMenuItem("Show Favorites");
        showFavoritesItem.setIcon(IconManager.getIcon(IconEnum.FAVORITES_16));
        showFavoritesItem.addActionListener(ActionManager.getFavoritesShowHideAction());
        // Copies the checked state of the main menu's favorites viewer item so the two checkboxes
        // agree.
        showFavoritesItem.setSelected(RiskPak.menu.favoritesViewerMenuItem.isSelected());
        menu.add(showFavoritesItem);
        
        return menu;
        
    }
    
    // This method returns the default menu options.
    private JPopupMenu getDefaultPopup() {
        
        JPopupMenu menu = new JPopupMenu();
        
        JMenuItem newProjectItem = new JMenuItem("Create New Project");
        newProjectItem.setIcon(IconManager.getIcon(IconEnum.PROJECT_NEW_16));
        newProjectItem.addActionListener(ActionManager.getNewProjectAction());
        menu.add(newProjectItem);
        
        JMenuItem openProjectItem = new JMenuItem("Open Project...");
        openProjectItem.setIcon(IconManager.getIcon(IconEnum.PROJECT_OPEN_16));
        openProjectItem.addActionListener(ActionManager.getOpenProjectAction());
        menu.add(openProjectItem);
        
        menu.addSeparator();
        
        // Show/Hide Favorites.
        JCheckBoxMenuItem showFavoritesItem = new JCheckBoxMenuItem("Show Favorites");
        showFavoritesItem.setIcon(IconManager.getIcon(IconEnum.FAVORITES_16));
        showFavoritesItem.addActionListener(ActionManager.getFavoritesShowHideAction());
        showFavoritesItem.setSelected(RiskPak.menu.favoritesViewerMenuItem.isSelected());
        menu.add(showFavoritesItem); 
        
        return menu;
        
    }
    
    // This method returns the menu for the selected configuration.
    private JPopupMenu getCfgPopup(CustomDefaultMutableTreeNode node) {

        LightNode cfg = node.getUserObject();
        
        // The decommission check looks up the report through RiskPak's selected configuration and
        // its parent name, not through the node passed in.
        boolean decommissioned = (ReportApi.getInstance().isDecommissioned(ReportApi.getInstance().getReportName(RiskPak.getSelectedCfg().getConfiguration().getParentName())));
            
        JPopupMenu menu = new JPopupMenu();
        
        // If user can write cfg and the report is not decommissioned.
        if (cfg.canWrite() && !decommissioned) {
            
            JMenuItem saveItem = new JMenuItem("Save");
            saveItem.addActionListener(ActionManager.getSaveAction());
            saveItem.setIcon(IconManager.getIcon(IconEnum.SAVE_16));
            // Save stays visible but is disabled while the configuration is out of sync; Reload is
            // always enabled.
            saveItem.setEnabled(bInSync);
            menu.add(saveItem);
        
            JMenuItem reloadItem = new JMenuItem("Reload");
            reloadItem.addActionListener(ActionManager.getReloadAction());
            reloadItem.setIcon(IconManager.getIcon(IconEnum.REFRESH_16));
            menu.add(reloadItem);
            
            menu.addSeparator();
            
        }
        
        JMenuItem moveUpItem = new JMenuItem("Move Up");
        moveUpItem.addActionListener(ActionManager.getFavoritesMoveUpAction());
        moveUpItem.setIcon(IconManager.getIcon(IconEnum.UP_CIRCLE_16));
        // The first favorite has no previous sibling, so Move Up is disabled for it. The
        // accelerator is Ctrl+Up, fired on key release because the third argument is true.
        moveUpItem.setEnabled(node.getPreviousSibling() != null && bInSync);
        moveUpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK, true));
        menu.add(moveUpItem);
        
        JMenuItem moveDownItem = new JMenuItem("Move Down");
        moveDownItem.addActionListener(ActionManager.getFavoritesMoveDownAction());
        moveDownItem.setIcon(IconManager.getIcon(IconEnum.DOWN_CIRCLE_16));
        // The last favorite has no next sibling, so Move Down is disabled for it; Ctrl+Down also
        // fires on release.
        moveDownItem.setEnabled(node.getNextSibling() != null && bInSync);
        moveDownItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK, true));
        menu.add(moveDownItem);
        
        menu.addSeparator();
        
        // Remove and Properties stay enabled whatever the sync state.
        JMenuItem removeItem = new JMenuItem("Remove from Favorites");
        removeItem.addActionListener(ActionManager.getFavoritesRemoveAction());
        removeItem.setIcon(IconManager.getIcon(IconEnum.FAVORITES_REMOVE_16));
        menu.add(removeItem);
        
        menu.addSeparator();
        
        JMenuItem showInWorkspaceItem = new JMenuItem("Show Cfg in Workspace");
        showInWorkspaceItem.addActionListener(ActionManager.getFavoritesShowInWorkspaceAction());
        showInWorkspaceItem.setIcon(IconManager.getIcon(IconEnum.WORKSPACE_OPEN_16));
        showInWorkspaceItem.setEnabled(bInSync);
        menu.add(showInWorkspaceItem);
        
        menu.addSeparator();
        
        JMenuItem propertiesItem = new JMenuItem("Properties");
        propertiesItem.addActionListener(ActionManager.getPropertiesAction());
        propertiesItem.setIcon(IconManager.getIcon(IconEnum.PROPERTIES_16));
        menu.add(propertiesItem);
        
        return menu;
        
    }
    
}
