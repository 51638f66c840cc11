package com.fennerix.risk.riskpak.ui.nodes;

import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Implements the TreeCellRenderer interface for the configuration group tree
 */
public class ConfigGroupTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;
	
	private Icon reportcfgIcon = null;
	private Icon folderOpenIcon = null;
	private Icon folderClosedIcon = null;
	
	public ConfigGroupTreeCellRenderer()
	{
		init();
	}
	
	private void init()
	{
		reportcfgIcon = IconManager.getIcon(IconEnum.CONFIG_16);
		folderOpenIcon = IconManager.getIcon(IconEnum.FOLDER_OPEN_16);
		folderClosedIcon = IconManager.getIcon(IconEnum.FOLDER_CLOSED_16);
		
		// A fully transparent background together with setOpaque(false) lets the tree's own
		// background show through unselected cells.
		setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));
		setOpaque(false);
	}
	
	/**
	 * Sets folder icons for nodes that allow children and the configuration
	 * icon for all other nodes, then configures the cell for <code>value</code>.
	 * @return The component used to render the cell
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		
		// Reset on every call because the superclass may change opacity while configuring the
		// cell.
		setOpaque(false);
		
		// A null value renders as a blank cell with whatever state the previous call left behind.
		if (node == null)
		{
			return this;
		}
		
		// Nodes that allow children are groups and show folder icons even when empty, so an empty
		// group still looks like a folder.
		if (node.getAllowsChildren())
		{
			if (folderOpenIcon != null)
			{
				setOpenIcon(folderOpenIcon);
			}
			
			if (folderClosedIcon != null)
			{
				setClosedIcon(folderClosedIcon);
			}
			
			//Is a group
			if (folderClosedIcon != null)
			{
				setLeafIcon(folderClosedIcon);
			}		
			
			return super.getTreeCellRendererComponent(tree, value, selected,
					expanded, leaf, row, hasFocus);
		}
		else
		{
			// The icons are cleared so a leaf never keeps a folder icon left over from rendering a
			// group node earlier.
			setOpenIcon(null);
			setClosedIcon(null);
			
			//Is a resource
			if (reportcfgIcon != null)
			{
				setLeafIcon(reportcfgIcon);
			}
			
			return super.getTreeCellRendererComponent(tree, value, selected,
					expanded, leaf, row, hasFocus);
		}
	}
}
