package com.fennerix.risk.riskpak.ui.nodes;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.riskpak.ui.RiskPak;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MainTreeEditor extends DefaultTreeCellEditor {

	/**
	 * 
	 * @param tree the Jtree that was edited
	 * @param renderer of the tree
	 */
	public MainTreeEditor (JTree tree, DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
	}

    /**
     * Overridden to initialize the node text before renaming it
     * 
     * @param tree the Jtree that was edited
     * @param value the selected item in the tree
     * @param isSelected true if the node is currently selected
     * @param expanded  true if the node is expanded
     * @param leaf  true if this node is a leaf
     * @param row the location in the tree
     */
	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
	
		// The default editor returns its container, whose first child is the text field; the casts
		// depend on that layout.
		EditorContainer editorContainer = (EditorContainer) super.getTreeCellEditorComponent( tree, value, isSelected, expanded, leaf, row);
		
		JTextField textField = (JTextField) editorContainer.getComponent(0);
		
		//select the text when the editing started for better user experience
		textField.setSelectionStart( 0 );
		// Selecting the whole text lets typing replace the old name at once.
		textField.setSelectionEnd( textField.getText().length() );
		
		return editorContainer;
	}
	
	@Override
	public boolean isCellEditable (EventObject event) {
		// Editing is allowed only when the default check passes, a node is selected, that node is
		// not a configuration group, and its object can be written.
		if( super.isCellEditable(event) ) {
			CustomDefaultMutableTreeNode node = RiskPak.getSelectedNode();
			if ( node != null && !node.getType().equals( FileExtension.CONFIGURATION_GROUP ) ) {
				return node.getUserObject().canWrite();
			}
		} 
		
		return false;
	}

}
