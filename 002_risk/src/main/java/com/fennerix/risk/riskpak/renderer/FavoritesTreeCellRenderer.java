package com.fennerix.risk.riskpak.renderer;

import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Renderer of favorites tree cells
 */
public class FavoritesTreeCellRenderer extends RiskDefaultTreeCellRenderer {

    /**
     * Version
     */
    private static final long serialVersionUID = 1L;
    /**
     * Cached the icon for the favorites node
     */
    private Icon favoritesIcon = null;
    
    /**
     * Default constructor
     */
    public FavoritesTreeCellRenderer() {
	favoritesIcon = IconManager.getIcon(IconEnum.FAVORITES_16);
    }
    
    /**
     * Use for the root of the favorites tree, hides the name of the root 
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
	
	DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
	// Compared by user object text; a null user object throws here.
	if (node.getUserObject().equals("Favorites")) {
	    // These icons stay set on the shared renderer and are not reset for other nodes.
	    setOpenIcon(favoritesIcon);
	    setClosedIcon(favoritesIcon);
	    setLeafIcon(favoritesIcon);
	    // Passing null as value hides the root's label while keeping the favorites icon.
	    return super.getTreeCellRendererComponent(tree, null, selected, expanded, leaf, row, hasFocus);
	}
	return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
   
}
