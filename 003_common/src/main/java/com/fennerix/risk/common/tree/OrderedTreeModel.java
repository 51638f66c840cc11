package com.fennerix.risk.common.tree;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.ui.misc.HideableTreeNode;

import java.util.Comparator;

import javax.swing.tree.MutableTreeNode;

/**
 * A TreeModel that will insert objects into rightful spot when using this
 * model.
 */
public class OrderedTreeModel extends HideableTreeModel implements Comparator<BasicMutableTreeNode>
{
	private static final long serialVersionUID = 1L;
	private static final int LESS_THAN = -1;
    private static final int GREATER_THAN = 1;

	/** This is a custom comparator for this tree model. */
	private Comparator<BasicMutableTreeNode> comparator = this;
	    
	/**
	 * Construct a tree model with the specified root.
	 */
	public OrderedTreeModel(HideableTreeNode root)
	{
		super(root);
	}
    
	/** Overriding this method will correct the location of items in the tree model; the given index is ignored. */
	public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index)
	{
	    // n becomes the count of leading children that sort strictly before the new one; ties
	    // place the new node ahead of its equals.
	    int n = 0;
	    
	    // The scan stops at the first child not smaller, so it assumes the children are already in
	    // comparator order.
	    for ( int i = 0; i < parent.getChildCount(); i++ )
	    {
		    if ( comparator.compare((BasicMutableTreeNode) parent.getChildAt(i), (BasicMutableTreeNode) newChild) < 0 )
		        n++;
	    	else
	     	    break;
	   	}
  		super.insertNodeInto(newChild, parent, n);
	}

	/** Definition of comparison. First sort if the elements represent folders.
	 * Sort folders first alphabetical order before sorting other elements also in alphabetical order */
	public int compare( BasicMutableTreeNode a, BasicMutableTreeNode b )
	{
		// Unlike the node's own compare, this never looks at file ids, so nodes of the same type
		// and name compare equal.
		if ( a.getType().equals(b.getType()) ) 
			return a.toString().compareTo(b.toString());
		
		if ( a.getType().equals(FileExtension.DIRECTORY) ) return LESS_THAN;	// sort folders before others
		else if ( b.getType().equals(FileExtension.DIRECTORY) ) return GREATER_THAN;
		else
			return a.toString().compareTo(b.toString());
	}
	
	/** Returns the comparator for this tree. */
	public Comparator<BasicMutableTreeNode> getComparator() { return comparator; }
	
}
