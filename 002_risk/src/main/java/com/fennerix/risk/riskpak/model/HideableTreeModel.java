package com.fennerix.risk.riskpak.model;

import com.fennerix.risk.common.ui.misc.HideableTreeNode;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * The Model for a tree, based on the default javax.swing.tree.DefaultTreeModel
 */
public class HideableTreeModel extends DefaultTreeModel {

    /**
     * Version 
     */
    private static final long serialVersionUID = 1L;

    /** 
     * Primary constructor with parameter for tree-root
     * @param root for this tree
     */
    public HideableTreeModel(HideableTreeNode root) {
        // Delegates with asksAllowsChildren false, so leaf status comes from the child count
        // alone.
        this(root, false);
    }
    
    /** 
     * Constructor with parameters for tree-root and whether nodes are asked if they allow children
     * @param root for this tree
     * @param asksAllowsChildren true to ask nodes whether they allow children
     */
    public HideableTreeModel(HideableTreeNode root, boolean asksAllowsChildren) {
	super(root, asksAllowsChildren);
    }       
    
    /**
     * Removes a node from its parent and reloads the parent. Throws if the node has no parent.
     * @param node is the node to remove
     */
    @Override
    public void removeNodeFromParent(MutableTreeNode node) {
	
	final HideableTreeNode parentHideable = (HideableTreeNode)node.getParent();
        
        if (parentHideable == null) {
            throw new IllegalArgumentException("node does not have a parent.");
        }
        
        // Index lookup and removal go through the hideable node, so a hidden node is found by its
        // own position.
        parentHideable.remove(parentHideable.getIndex(node));
        // A full reload of the parent replaces the single removal event, so listeners see the
        // whole subtree again.
        reload(parentHideable);
    }
    	
    /**
     * Removes all children of the root, including hidden ones.
     */
    public void removeAllChildren() {
	
	final HideableTreeNode root = (HideableTreeNode)this.root;
	// Counts hidden children too; the plain count would leave hidden nodes behind.
	int childCount = root.getChildCount(true);
	
	// remove from the end so the remaining indices stay valid
	for (int index = childCount - 1; index >= 0; --index) {
	    // No event is fired per removal; the model is reloaded once after the loop.
	    root.remove(index);
	}
	reload(root);
    }
        
}
