/*
 * Tree node whose setUserObject either stores a value or treats it as edited label text. A
 * LightNode or SavedConfiguration is stored directly. For a directory node the text renames the
 * directory through IOApi and the node is refreshed. For a configuration node the text renames the
 * configuration through ConfigurationApi and the shared RiskPak tree is updated. The getParent and
 * getChildAt overrides narrow the return type so the rename steps can reach neighbouring nodes'
 * user objects.
 */
package com.fennerix.risk.riskpak.ui.nodes;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.tree.BasicMutableTreeNode;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.RiskPakUiUtils;
import com.fennerix.risk.service.SavedConfiguration;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

public class CustomDefaultMutableTreeNode extends BasicMutableTreeNode {
	private static final long serialVersionUID = 1L;
	/**
	 * 
	 * @param userObject An object to contain the user's data
	 */
	public CustomDefaultMutableTreeNode ( Object userObject ) {
		super ( userObject );
	}
	
	
	@Override
	public void setUserObject ( Object userObject ) {
		// A LightNode, including one reloaded by the directory branch below, is stored as is;
		// other values are routed by this node's type.
		if ( userObject instanceof LightNode ) {
			super.setUserObject( userObject );
		} else if ( this.getType().equals( FileExtension.CONFIGURATION_GROUP ) ) {
		} else if ( this.getType().equals( FileExtension.DIRECTORY ) ) {
			String dirExt = String.valueOf( userObject );
			
			// The node, its parent and its children are refreshed only when the rename succeeds;
			// otherwise the node keeps its old object.
			if ( IOApi.getInstance().renameDirectory( this.getUserObject() , dirExt ) ) {
				// The reloaded object comes back through this method and is stored by the
				// LightNode branch.
				this.setUserObject( (LightDirNode) IOApi.getInstance().reload( this.getUserObject() ) );
				
				LightNode parentUserObject = IOApi.getInstance().reload( this.getParent().getUserObject() );
				if ( parentUserObject != null ) {
					this.getParent().setUserObject( parentUserObject );
				}
				
				// Each child object is given the new directory name as its parent name; for
				// example, renaming to "Q3" sets "Q3" on every child.
				for ( int i = this.getChildCount() - 1 ; i >= 0 ; i-- ) {
					LightNode child = this.getChildAt( i ).getUserObject();
					child.setParentName( dirExt );
				}
			}
		} else if ( this.getType().equals( FileExtension.CONFIGURATION ) ){
			LightNode lightNode = this.getUserObject();
			CustomDefaultMutableTreeNode parent = this.getParent();
			String name = String.valueOf( userObject );
			// A null or empty edit leaves the configuration unchanged.
			if( StringUtilities.isNullOrEmpty( name ) )
				return;
			
            // The name is checked against the parent; a non-empty error shows a dialog and cancels
            // the rename before anything changes.
            String error = RiskPakUiUtils.validateConfigurationName(parent, name);
            if (!StringUtilities.isNullOrEmpty(error)) {
            	JOptionPane.showConfirmDialog( RiskPak.appInst ,  error, "ERROR: Rename Configuration", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                return;
            }
            
			renameNode( ConfigurationApi.getInstance().getConfiguration( lightNode.getId() ), name );
			
			lightNode.setName( name );
			
			super.setUserObject( lightNode );

			RiskPak.setAsDirty( this );
			
			// Removing and reinserting through the ordered model moves the renamed node to index 0
			// of the same parent and fires model events.
			RiskPak.getOrderedModel().removeNodeFromParent( this );
			RiskPak.getOrderedModel().insertNodeInto( this, parent, 0 );
			
			RiskPak.repaintTrees();
			
			// Re-selecting the node's path keeps the selection on the renamed node after the move.
			RiskPak.getTree().setSelectionPath( new TreePath( this.getPath() ) );
		} else if ( SavedConfiguration.class.isAssignableFrom( userObject.getClass() )  ) {
			super.setUserObject( userObject );
		}
	}
	
	@Override
	public CustomDefaultMutableTreeNode getParent () {
		return ( CustomDefaultMutableTreeNode ) super.getParent();
	}

	@Override
	public CustomDefaultMutableTreeNode getChildAt ( int index ) {
		return ( CustomDefaultMutableTreeNode ) super.getChildAt( index );
	}
}
