/*
 * Renders tree cells for BasicMutableTreeNode values, choosing icons by node type and text color
 * by whether the node's file id is in the ignored list. Icons are loaded once in the constructor,
 * and each render call sets icon and color properties on this one reused component before handing
 * off to DefaultTreeCellRenderer, which paints with them. The static dirtyNodes and ignoredNodes
 * lists are shared by every instance and subclass, and ids in dirtyNodes switch configuration and
 * group nodes to their modified icons.
 */
package com.fennerix.risk.common.tree;

import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Default tree renderer for users tree.
 * 
 */
public class BasicTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	// Node icons
	private Icon favoritesIcon = null;
	private Icon batchIcon = null;
	private Icon reportcfgIcon = null;
	private Icon folderOpenIcon = null;
	private Icon folderClosedIcon = null;
	private Icon projectOpenIcon = null;
	private Icon projectClosedIcon = null;
	private Icon dirtyBatchIcon = null; 
	private Icon dirtyReportcfgIcon = null;

	/**
	 * Static, so every renderer instance sees the same ids; List.contains compares them as boxed
	 * Integers by value.
	 */
	protected static List<Integer> dirtyNodes = new ArrayList<Integer>();
	protected static List<Integer> ignoredNodes = new ArrayList<Integer>();

	/** Contructor loads item icons. */
	public BasicTreeCellRenderer()
	{
		init();
	}

	/** Init for basic tree renderer. */
	private void init()
	{
		// Load treenode icons
		favoritesIcon = IconManager.getIcon(IconEnum.FAVORITES_16);
		batchIcon = IconManager.getIcon(IconEnum.BATCH_TASK_16);
		dirtyBatchIcon = IconManager.getIcon(IconEnum.BATCH_TASK_MODIFIED_16);
		reportcfgIcon = IconManager.getIcon(IconEnum.CONFIG_16);
		dirtyReportcfgIcon = IconManager.getIcon(IconEnum.CONFIG_MODIFIED_16);
		folderOpenIcon = IconManager.getIcon(IconEnum.FOLDER_OPEN_16);
		folderClosedIcon = IconManager.getIcon(IconEnum.FOLDER_CLOSED_16);
		projectOpenIcon = IconManager.getIcon(IconEnum.PROJECT_OPEN_16);
		projectClosedIcon = IconManager.getIcon(IconEnum.PROJECT_CLOSED_16);
		
		// A fully transparent background and a non-opaque component let the tree's own background
		// show behind unselected cells.
		setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));
		setOpaque(false);
	}

	/** Basic tree cell renderer sets icons for tree nodes. */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		setOpaque(false);
		BasicMutableTreeNode treeNode = (BasicMutableTreeNode) value;

		if ( treeNode == null || treeNode.getType() == null )
			return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		// Colors are set on every call because the component is reused across rows; without the
		// else branch, one red row would leave later rows red.
		if ( ignoredNodes.contains(treeNode.getFileId()) )
		{
			setTextNonSelectionColor(Color.RED);
			setTextSelectionColor(Color.RED);
		}
		else
		{
			setTextNonSelectionColor(Color.BLACK);
			setTextSelectionColor(Color.WHITE);
		}
		
		switch (treeNode.getType())
		{
			
			case FAVORITES:
				this.setOpenIcon(favoritesIcon);
				this.setClosedIcon(favoritesIcon);
				this.setLeafIcon(favoritesIcon);
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Directories whose parent is the root get project icons; isProject returns false on
			// any exception, such as for the root itself.
			case DIRECTORY:
				if ( treeNode.isProject() )
				{
					this.setOpenIcon(projectOpenIcon);
					this.setClosedIcon(projectClosedIcon);
					this.setLeafIcon(projectClosedIcon);
				} else {
					this.setOpenIcon(folderOpenIcon);
					this.setClosedIcon(folderClosedIcon);
					this.setLeafIcon(folderClosedIcon);
				}
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			case CONFIGURATION:
				// Open and closed icons are cleared, so a configuration shown as a non-leaf row
				// gets no icon.
				this.setOpenIcon(null);
				this.setClosedIcon(null);
				this.setLeafIcon( dirtyNodes.contains(treeNode.getFileId()) ? dirtyReportcfgIcon : reportcfgIcon );
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			case CONFIGURATION_GROUP:
				this.setOpenIcon(null);
				this.setClosedIcon(null);
				this.setLeafIcon( dirtyNodes.contains(treeNode.getFileId()) ? dirtyBatchIcon : batchIcon );
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Other types return this component without calling super, so the text and icon from
			// the previously rendered row remain.
			default:
				return this;
		}

	}

}
