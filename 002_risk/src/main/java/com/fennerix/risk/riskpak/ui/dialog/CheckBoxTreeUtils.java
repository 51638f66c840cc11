/*
 * Supplies the cell renderer and the checking model for the configuration checkbox trees. The
 * renderer picks icons from each node's FileExtension type. It takes the type from
 * CustomDefaultMutableTreeNode, or infers it from leaf status for plain nodes. The checking model
 * disables CONFIGURATION_GROUP nodes and clears any check left on a disabled path when that path
 * is queried.
 */
package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultTreeCheckingModel;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.TreeCheckingModel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CheckBoxTreeUtils
{	
	/**
	 * This is the default cell renderer.
	 */
	public static class MyCheckboxTreeCellRenderer extends DefaultCheckboxTreeCellRenderer 
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Icons are loaded once per renderer instance and reused for every cell.
		 */
		private Icon batchIcon = IconManager.getIcon( IconEnum.BATCH_TASK_16 );
		
		private Icon reportcfgIcon = IconManager.getIcon( IconEnum.CONFIG_16 );

		private Icon folderOpenIcon = IconManager.getIcon( IconEnum.FOLDER_OPEN_16 );
		
		private Icon folderClosedIcon = IconManager.getIcon( IconEnum.FOLDER_CLOSED_16 );
		
		private Icon projectOpenIcon = IconManager.getIcon( IconEnum.PROJECT_OPEN_16 );
		
		private Icon projectClosedIcon = IconManager.getIcon( IconEnum.PROJECT_CLOSED_16 );

	    /**
	     * A fixed 20 by 18 checkbox keeps rows with and without a checkbox vertically aligned.
	     */
	    public MyCheckboxTreeCellRenderer() 
	    {
	    	super();
	    	
	    	// Limit the size of the checkbox selector to keep the tree entries all in vertical alignment
	    	checkBox.setPreferredSize( new Dimension( 20, 18 ) );
	    }
	    
		/**
		 * Icons are set before super runs, because super applies the current open, closed and leaf
		 * icons. A node without a type, or with a type not handled in the switch, gets the
		 * renderer back without calling super, so its text and checkbox are not refreshed for that
		 * node.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree,
                Object value,
                boolean selected, 
                boolean expanded,
                boolean leaf, 
                int row, 
                boolean hasFocus) 
		{
			setOpaque(false);
			FileExtension type = null;
			boolean root = false;
			
			if (value instanceof CustomDefaultMutableTreeNode) {
				CustomDefaultMutableTreeNode n0 =
					(CustomDefaultMutableTreeNode) value;
				if (n0 == null || n0.getType() == null) {
					return this;
				}
				type = n0.getType();
				root = n0.isProject();
			} else {
				DefaultMutableTreeNode n0 = (DefaultMutableTreeNode)value;
				if (n0.isLeaf())
					type = FileExtension.CONFIGURATION;
				else
					type = FileExtension.DIRECTORY;
				
				// Counts as root when the node has no parent or its parent is the tree root.
				// Example: tree root, then Project, then Folder: Project's parent has no parent,
				// so Project gets the project icons and Folder gets the folder icons.
				root = n0.getParent() == null || n0.getParent().getParent() == null;
			}
            			
			switch (type) 
			{
            	case DIRECTORY:
            	
            		if ( root )
            		{
            			setOpenIcon(projectOpenIcon);
            			setClosedIcon(projectClosedIcon);
            			setLeafIcon(projectClosedIcon);
            		}
            		else
            		{	
            			setOpenIcon(folderOpenIcon);
            			setClosedIcon(folderClosedIcon);
            			setLeafIcon(folderClosedIcon);
            		}
        			
        			return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        			
        		case CONFIGURATION_GROUP:
        			
        			// Only the leaf icon is set for groups and configurations, so such a node that
        			// has children is drawn without an icon.
        			setOpenIcon(null);
        			setClosedIcon(null);        			
        			setLeafIcon(batchIcon);
        			
        			return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        		case CONFIGURATION:
        			
        			setOpenIcon(null);
        			setClosedIcon(null);
        			setLeafIcon(reportcfgIcon);
        			
        			return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

            	default:
            		break;
			}
			
			return this;
		}
	}
	
	/**
	 * Controls the checkbox tree state for the nodes. 
	 * Configuration group nodes are disabled and cannot stay checked.
	 */
	public static class MyTreeCheckingModel extends DefaultTreeCheckingModel 
	{
	    public MyTreeCheckingModel(TreeModel model) {
	        super(model);
	        setCheckingMode(TreeCheckingModel.CheckingMode.PROPAGATE_PRESERVING_UNCHECK);
	     }
	    
	    @Override
	    public boolean isPathEnabled(TreePath p) 
	    {
	        // A null path is disabled. Every node is cast to CustomDefaultMutableTreeNode and must
	        // have a non-null type. Configuration groups are always disabled, and other nodes
	        // defer to the library's rule.
	        boolean enabled = false;
	    	
	    	if ( p == null )
	        	return enabled;
	    	
			Object node = p.getLastPathComponent();
			
			
			if ( node != null )
			{ 
				if ( !((CustomDefaultMutableTreeNode) node).getType().equals( FileExtension.CONFIGURATION_GROUP ) )
				{
					enabled = super.isPathEnabled(p);
				}
			}
	        
	    	return enabled;
	    }
	    
	    /**
	     * In order to prevent the user from checking nodes that are disabled, like configuration
	     * groups, we must also uncheck them prior to any state query.
	     */
	    @Override
	    public boolean isPathChecked( TreePath path) 
	    {
	       // A checked path that is disabled is unchecked right here, so the query both returns
	       // false and changes the checking state.
	       boolean checked = super.isPathChecked(path);
	       
	       if (checked) 
	       {
	    	   if ( !isPathEnabled(path) )
	    	   {
	    		   removeCheckingPath(path);
	    		   return false;
	    	   }
	          
	       }
	       return checked;
	    }
	 }
}
