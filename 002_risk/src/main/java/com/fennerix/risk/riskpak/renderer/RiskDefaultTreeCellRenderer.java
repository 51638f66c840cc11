package com.fennerix.risk.riskpak.renderer;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.common.tree.BasicTreeCellRenderer;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.action.CutCopyPasteAction;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;

/**
 * This renderer will make cut files italicized.
 * 
 */
public class RiskDefaultTreeCellRenderer extends BasicTreeCellRenderer {
        
    /**
     * Version 
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Method to adjust the display in the tree cell
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
	
	// Every tree using this renderer must hold CustomDefaultMutableTreeNode values or the cast
	// throws.
	CustomDefaultMutableTreeNode node = (CustomDefaultMutableTreeNode)value;
	
	Font font = this.getFont();
	if (font != null) {
	    // Always derives from the current font so a cut node turned back to normal text is reset
	    // to plain.
	    setFont(font.deriveFont(CutCopyPasteAction.isCutNode(node) ? Font.ITALIC : Font.PLAIN));
	}	
	return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
    
    // refreshes the dirty and ignored node sets and repaints the trees
    public static void update() {
	dirtyNodes = ConfigurationApi.getInstance().getDirtyFiles();
	
	ignoredNodes = IOApi.getInstance().getIgnoredNodes();
	RiskPak.repaintTrees();
    }
}
