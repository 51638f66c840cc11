/*
 * Builds a resizable Swing frame with a checkbox tree on the left, a right-hand panel that shows
 * the selected configuration, and a bottom bar with a file panel, an action button and an Exit
 * button. Subclasses supply the tree, the action listener and the file panel. showDialog calls
 * initializeGUI, which builds the tree if it is absent, attaches the tree listeners and then
 * builds the content pane. Each tree selection first writes pending edits back through parseGUI,
 * then swaps the single component in displayPanel. Right-clicking a non-leaf node offers a
 * recursive expand or collapse.
 */
package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.common.ui.misc.DisplayableObject;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.action.ActionManager;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.SavedConfiguration;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 
 * Description: This class creates the UI structure that serves up a dialog for navigation on the left and a display panel on the right.
 *   
 */
public abstract class AbstractWizard extends JFrame 
{
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Must be set by createTreeStructure before initializeGUI attaches listeners and getTreePanel
	 * wraps it; the selection listener casts its nodes to DefaultMutableTreeNode.
	 */
	protected CheckboxTree             		tree;  
	
	protected JButton 						jButtonAction;
	
	/**
	 * Editor for the configuration currently shown, or null while the right side shows a blank
	 * label; its edits are parsed back before every selection change.
	 */
	protected DisplayableObject        		displayGUI;  
    
	/**
	 * Holds exactly one component at index 0 in the BorderLayout center; the selection listener
	 * relies on this by removing index 0 before adding the replacement.
	 */
	protected JPanel 						displayPanel;
	
	/**
	 * Built lazily by getButtonPanel and then reused on later calls.
	 */
	protected javax.swing.JPanel 			jButtonPanel;
	
	/**
	 * Static and overwritten by every constructor call, so it refers to the most recently created
	 * wizard.
	 */
	protected static AbstractWizard 		wizardInstance = null;
	
	
	/**
	 * 
	 * @param title frame title
	 * @param iconEnum frame icon
	 * @param sFetchBtn label of the action button
	 */
	public AbstractWizard( final String title, final IconEnum iconEnum, final String sFetchBtn )
	{
		super( title );
		
		setIconImage( IconManager.getIcon( iconEnum ).getImage() );
		
		jButtonAction  = new JButton( sFetchBtn );
		
		wizardInstance = this;
	}
	
	/**
	 * Create the tree that has icons and check box options for navigation
	 */
	protected abstract void  createTreeStructure();
	
	/**
	 * Get Action for sFetchBtn
	 * @return
	 */
	protected abstract ActionListener getAction();
	
	
	protected abstract JPanel getFilePanel();
	
	
	/**
	 * Initialize the gui for the dialog view
	 */
	protected void initializeGUI() 
	{
		// The tree is built here only when no subclass has set it already.
		if ( tree == null )
		{
			createTreeStructure();
		}
		
		addTreeListeners();
		
		GuiUtilities.setSystemLookAndFeel();
	
		this.toFront();
		// getJPanel creates displayPanel, which the selection listener edits, and on the first
		// call wires the action button through getButtonPanel.
		this.setContentPane( getJPanel() );
		
		this.setPreferredSize( new Dimension( 900, 750 ) );           // specify dimensions 
		this.setResizable( true );
		// pack sizes the frame to the 900 by 750 preferred size set just above.
		this.pack();
		this.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		
		this.addWindowListener( new WindowAdapter() 
		{
			@Override
		    public void windowClosing( WindowEvent winEvt )
		    {
		        AbstractWizard.this.setVisible( false );
		    }
		});
	}
	
	
	private void addTreeListeners()
	{  
		tree.addMouseListener( new ExpandCollapsePopupListener() );
		
        tree.getSelectionModel().addTreeSelectionListener( new TreeSelectionListener() 
        {
            // Order matters: the old editor is parsed before displayGUI is replaced, otherwise
            // edits made on the previous panel would be lost.
            public void valueChanged(TreeSelectionEvent selectionEvent) 
            {            	
            	// Before going to the new panel we want to write the edited GUI back to the object
            	if ( displayGUI != null )
            		displayGUI.parseGUI();

            	// Check for left node deletion
            	if ( tree.getSelectionPath() == null )
            		return;

            	// Assumes every tree node is a DefaultMutableTreeNode.
            	Object oUserObject = ((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).getUserObject();

            	// A LightNode is resolved to its saved Configuration, if there is one.
            	boolean  bReadOnly = true;
            	// A LightNode is looked up by its id; when no saved configuration exists the
            	// LightNode stays the user object and falls to the blank branch below. Any
            	// LightNode makes the editor writable, while a Configuration stored directly in
            	// the tree is shown read-only.
            	if ( oUserObject instanceof LightNode )
            	{
            		LightNode      oLightNode = (LightNode)oUserObject;
            		SavedConfiguration oSaved = ConfigurationApi.getInstance().getConfiguration( oLightNode.getId() );
            		if ( oSaved != null )
            			oUserObject = oSaved.getConfiguration();

            		bReadOnly = false;
            	}

            	if ( oUserObject instanceof Configuration )
            	{
            		// Selection of a configuration
            		final Configuration oConfig = (Configuration)oUserObject;

            		displayGUI = new DisplayableObject( oConfig );

            		// Removing index 0 before adding keeps displayPanel at one child.
            		displayPanel.remove( 0 );
            		displayPanel.add(displayGUI.getGUI( false, bReadOnly, true, null, ActionManager.getOutputAction()),BorderLayout.CENTER );
            	}
            	else
            	{
            		displayGUI = null;

            		displayPanel.remove( 0 );
            		displayPanel.add( new JLabel(""), BorderLayout.CENTER );
            	}

        		// Re-set the Right view
        		AbstractWizard.this.validate();
        		// validate lays out the swapped component and repaint redraws it.
        		AbstractWizard.this.repaint();
            }
        });  
	}

	/**
	 * The split pane fills row 0 and takes all vertical weight; the button panel in row 1 has
	 * weighty 0, so it keeps its height and only stretches horizontally.
	 */
	protected JPanel getJPanel()
	{	
		JPanel jMainPanel = new JPanel( new GridBagLayout() );
		GridBagConstraints gc = new GridBagConstraints();
		
		JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
		splitPane.setLeftComponent( getTreePanel() );
		splitPane.setRightComponent( getDisplayPanel() );		

		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 10.0;
		gc.weighty = 10.0;
		gc.fill = GridBagConstraints.BOTH;
		jMainPanel.add( splitPane, gc );
		
		gc.gridy = 1;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		jMainPanel.add( getButtonPanel(), gc );
			
		return jMainPanel;
	}
	
	
	
	/**
	 * Creates a new displayPanel on each call and replaces the field, so the selection listener
	 * edits whichever panel was built last.
	 */
	protected JPanel getDisplayPanel()
	{	
		JPanel jDPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();	
		
		displayPanel = new JPanel( new BorderLayout() );
		displayPanel.add( new JLabel(""), BorderLayout.CENTER );
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		jDPanel.add( displayPanel, gc );
		
		return jDPanel;
	}
	
	/**
	 * Return the tree panel with the select all and clear all buttons
	 * @return
	 */
	protected JPanel getTreePanel()
	{
		JPanel jTreePanel = new JPanel( new GridBagLayout() );
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		// The scroll pane spans both columns of row 0 and takes all extra space; the two buttons
		// below sit at the west and east of row 1.
		jTreePanel.add( new JScrollPane( tree ), gc );
		
		gc.gridwidth = 1;
		gc.gridy = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		
		JButton jSelectButton = new JButton( "Select All" );
		jSelectButton.addActionListener( new ActionListener()
		{
		    public void actionPerformed( final ActionEvent e ) 
		    {
		        DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)tree.getModel().getRoot();
		        // Checks the root path; how far this spreads to descendants depends on the
		        // checking mode of the tree's model.
		        tree.addCheckingPath( new TreePath( treeRoot.getPath() ) );
		    }
		});
		jTreePanel.add( jSelectButton, gc );
		
		gc.gridx = 1;
		gc.anchor = GridBagConstraints.EAST;
		
		JButton jClearButton = new JButton( "Clear All" );
		jClearButton.addActionListener( new ActionListener()
		{
		    public void actionPerformed( final ActionEvent e ) 
		    {
		        tree.clearChecking();
		    }
		});
		jTreePanel.add( jClearButton, gc );
		
		// The 150-pixel minimum width limits how far the split divider can squeeze the tree side.
		jTreePanel.setPreferredSize( new Dimension( 250, 500 ) );
		jTreePanel.setMinimumSize( new Dimension( 150, 300 ) );
		
		return jTreePanel;
	}
	
	protected JPanel getButtonPanel()
	{
		if ( jButtonPanel == null )
		{
			jButtonPanel = new javax.swing.JPanel( new GridBagLayout() );
			GridBagConstraints gc = new GridBagConstraints();
						
			// The action button starts disabled, and this class does not enable it.
			jButtonAction.setEnabled( false );
			// getAction is called once, because this block only runs while jButtonPanel is null.
			jButtonAction.addActionListener( getAction() );
			
			JButton jExitButton = new JButton( "Exit" );
			jExitButton.addActionListener(  new ActionListener()
			{
			    public void actionPerformed( final ActionEvent e ) 
			    {
			    	AbstractWizard.this.setVisible( false );
			    }
			});
			
			
			gc.gridx = 0;
			gc.gridy = 0;
			gc.weightx = 1.0;
			gc.anchor = GridBagConstraints.WEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			// The file panel column gets all horizontal weight; the buttons keep their natural
			// size at the southeast with a 7-pixel bottom and 10-pixel right inset.
			jButtonPanel.add( getFilePanel(), gc );
			
			gc.gridx = 1;
			gc.weightx = 0.0;
			gc.insets = new Insets( 0, 0, 7, 10 );
			gc.anchor = GridBagConstraints.SOUTHEAST;
			gc.fill = GridBagConstraints.NONE;
			jButtonPanel.add( jButtonAction, gc );
			
			gc.gridx = 2;
			// Exit reuses the same constraints, only moved to column 2.
			jButtonPanel.add( jExitButton, gc );
		}
	
		return jButtonPanel;
	}
	
	/*
	 * Builds the GUI and shows the dialog
	 */
	public void showDialog() 
	{
		initializeGUI();
		
		setLocationRelativeTo( RiskPak.appInst );
		
		setVisible( true );              // causes dialog to be shown
	}
	
	

	/**
	 * ExpandCollapsePopupListener
	 * 
	 * This mouse listener allows the user to right click on a parent tree node for the option
	 * of 'expand all' or 'collapse all' which performs operations on all subdirectories of
	 * the clicked node. It operates by constructing a path out from the clicked on node, 
	 * recursing through its children, and then performing the specified operation
	 * on the way back up.
	 */	
	private class ExpandCollapsePopupListener extends MouseAdapter 
	{
		private JPopupMenu      menu = new JPopupMenu();
		/**
		 * Node last right-clicked; set before the menu is shown and read by both menu actions.
		 */
		private DefaultMutableTreeNode curNode;
		/**
		 * Direction chosen by the clicked menu item and read by recurseExpdClps.
		 */
		private boolean bExpand;

		public ExpandCollapsePopupListener() 
		{
		    JMenuItem menuItem = new JMenuItem("Expand All");
		    menuItem.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent actionEvent) 
		        {
		        	bExpand = true;
		        	recurseExpdClps(new TreePath(curNode.getPath()));
		        }
		    });
		    menu.add(menuItem);
	
		    menuItem = new JMenuItem("Collapse All");
		    menuItem.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent actionEvent) 
		        {
		        	bExpand = false;
		        	recurseExpdClps(new TreePath(curNode.getPath()));
		        }
		    });
		    menu.add(menuItem);
		}
	
		
		/**
		 * Post-order walk: every child subtree is handled before the node itself. Example: A with
		 * child B, which holds leaf C; C returns at once, B is expanded, then A. Leaves are
		 * skipped, since they cannot be expanded.
		 */
		private void recurseExpdClps(TreePath tp)
		{
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
			
			if (treeNode.isLeaf())
				return;

			int iChildCnt = treeNode.getChildCount();
			for (int i = 0; i < iChildCnt; i++) 
			{	
					recurseExpdClps(tp.pathByAddingChild(treeNode.getChildAt(i)));
			}
			
			if (bExpand)
				tree.expandPath(tp);  
			else
				tree.collapsePath(tp);  
		}
	
		/**
		 * Both pressed and released test isPopupTrigger, because platforms differ in which of the
		 * two events triggers a popup.
		 */
		public void mousePressed(MouseEvent e) 
		{
		    //if the event shows the menu 
		    if (e.isPopupTrigger()) 
		    {
		        //get the clicked node
		    	TreePath curPath = tree.getPathForLocation(e.getX(), e.getY());
		    	if (curPath != null)
		    	{
		    		curNode = (DefaultMutableTreeNode)curPath.getLastPathComponent();
		    		
			    	// Leaves get no menu; selecting the path also fires the selection listener,
			    	// which updates the right panel.
			    	if (!curNode.isLeaf())
			    	{
				        tree.setSelectionPath(curPath);
		
				        menu.show((Component)e.getSource(), e.getX(), e.getY());
			    	}
		    	}
		    }
		} 
			
		public void mouseReleased(MouseEvent e) 
		{
		    //if the event shows the menu 
		    if (e.isPopupTrigger()) 
		    {
		        //get the clicked node
		    	TreePath curPath = tree.getPathForLocation(e.getX(), e.getY());
		    	if (curPath != null)
		    	{
		    		curNode = (DefaultMutableTreeNode)curPath.getLastPathComponent();
		    		
			    	if (!curNode.isLeaf())
			    	{
				        tree.setSelectionPath(curPath);
		
				        menu.show((Component)e.getSource(), e.getX(), e.getY());
			    	}
		    	}
		    }
		} 
	}
}
