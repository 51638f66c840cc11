package com.fennerix.risk.riskpak.model;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.ui.misc.HideableTreeNode;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import java.util.Comparator;

import javax.swing.tree.MutableTreeNode;

/**
 * 
 * A model that arranges its tree nodes in alphabetical order
 * Directories are arranged before displaying non-directories, and then alphabetically too
 * 
 */
public class OrderedTreeModel extends HideableTreeModel implements Comparator<CustomDefaultMutableTreeNode> {
	
    /**
     * Version
     */
    private static final long serialVersionUID = 1L;
    /**
     * Less-than result for compare method
     */
    private static final int LESS_THAN = -1;
    /**
     * Greater-than result for compare method
     */
    private static final int GREATER_THAN = 1;
    /**
     * Comparator used this instance
     */
    private Comparator<CustomDefaultMutableTreeNode> comparator = this;
    
     
    public OrderedTreeModel(HideableTreeNode node) {
        super(node);
    }
    
    /**
     * Override to add a child node in the position according to the comparator
     */
    @Override
    public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
	
	// The index argument is ignored; the position comes from the comparator.
	int indexToInsert = 0;
	for (int i = 0; i < parent.getChildCount(); ++i) {
	    // Stops at the first child that sorts equal or after the new one, so a new node goes
	    // before equal names. Example: children "a", "c" and new "b" give index 1.
	    if (compare((CustomDefaultMutableTreeNode)parent.getChildAt(i), (CustomDefaultMutableTreeNode)newChild) >= 0) {
		break;
	    }
	    ++indexToInsert;
	}
	super.insertNodeInto(newChild, parent, indexToInsert);
    }
    
    /**
     * Our implementation of the comparator for the tree nodes
     */
    @Override
    public int compare(CustomDefaultMutableTreeNode n1, CustomDefaultMutableTreeNode n2) {
	
	// Same type sorts by display text, case-sensitive, so "Z" comes before "a".
	if (n1.getType().equals(n2.getType())) {
	    return n1.toString().compareTo(n2.toString());
	}
	// A directory sorts before any other type, since the types differ here.
	if (n1.getType().equals(FileExtension.DIRECTORY)) {
	    return LESS_THAN;
	}
	if (n2.getType().equals(FileExtension.DIRECTORY)) {
	    return GREATER_THAN;
	}
	// Two different non-directory types sort by display text only.
	return n1.toString().compareTo(n2.toString());
    } 
    
    /**
     * Accessor for the comparator
     * @return this comparator
     */
    public Comparator<CustomDefaultMutableTreeNode> getComparator() {
	return comparator;
    }    
 
}
