package com.fennerix.risk.common.tree;

import com.fennerix.risk.common.ui.misc.HideableTreeNode;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * This TreeModel can use TreeNodes which have configurable hideable children.
 *  
 */
public class HideableTreeModel extends DefaultTreeModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * @see DefaultTreeModel#DefaultTreeModel(TreeNode)
	 */
	public HideableTreeModel( HideableTreeNode root )
	{
		// Passing false asks leaf status from child count rather than from getAllowsChildren.
		super(root, false);
	}

	/**
	 * @see DefaultTreeModel#DefaultTreeModel(TreeNode, boolean)
	 */
	public HideableTreeModel( HideableTreeNode root, boolean askAllowsChildren )
	{
		super(root, askAllowsChildren);
	}

	/**
	 * @see DefaultTreeModel#removeNodeFromParent(MutableTreeNode)
	 */
	public void removeNodeFromParent( MutableTreeNode node )
	{
		// sanity check - the node has to have a parent
		HideableTreeNode parent = (HideableTreeNode) node.getParent();

		if ( parent == null )
		{
			throw new IllegalArgumentException("node does not have a parent.");
		}

		// The index is needed both to remove the node and to locate it under its parent.
		int index = parent.getIndex(node);

		parent.remove(index);
		// The whole parent subtree is reloaded rather than a single removal event fired, so
		// expansion below the parent may collapse.
		this.reload(parent);
	}

	/** Removes all children in the root node. */
	public void removeAllChildren()
	{
		HideableTreeNode rootChild = (HideableTreeNode) root;
		// The true argument counts children including hidden ones, so hidden children are removed
		// too.
		int childCount = rootChild.getChildCount(true);
		// remove from the end so the remaining indices stay valid
		for ( int ndx = childCount - 1; ndx >= 0; ndx-- )
		{
			rootChild.remove(ndx);
		}
		this.reload(rootChild);
	}

}
