package com.fennerix.risk.riskpak.ui.nodes;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.complex.DateField;
import com.fennerix.risk.common.ui.misc.OutputPanel;
import com.fennerix.risk.common.ui.misc.PaintedTitledBorder;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.action.ActionManager;
import com.fennerix.risk.riskpak.ui.dragdrop.ConfigurationGroupDropTarget;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.EnumToolTip;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.ProcessInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.JXTree;

/**
 * The ConfigurationGroupView class provides all of the UI components for a ConfigurationGroup
 */
public class ConfigurationGroupView
{
	private JScrollPane scrollPane;
	private OutputPanel outputPanel = null;
	private JPanel mainPanel;
	private JPanel subContainerLeft;
	private JPanel subContainerRight;
	
	private JCheckBox useSavedData;
	private JCheckBox runSequentially;
	private DateField startDateField;
	private DateField endDateField; 		
	
	private JComboBox cbRiskPakService;
	
	//The remove button used to remove files from the tree
	private JButton buttonRemove;
	
	//The tree showing the configurations associated with this group
	private JXTree jTree;
	
	/** The layout type */
	private boolean curLayout;

	List<JCheckBox> outputBoxList = new ArrayList<JCheckBox>();
	
	private ConfigurationGroup group;
	
	/** The mouse listener for the Configuration Tree Panel */
	private MouseAdapter mlLeft = new MouseAdapter(){ 
	    public void mouseClicked(MouseEvent e){
	    	// In task-pane layout, collapsing or expanding one side makes the other side follow,
	    	// keeping the two columns the same height.
	    	if (!curLayout)
	    	{	    		
		    	if (((JXTaskPane)subContainerLeft).isCollapsed())
		        	((JXTaskPane)subContainerRight).setCollapsed(true);
		    	else
		    		((JXTaskPane)subContainerRight).setCollapsed(false);
	    	}
	    }
	};
	
	/**
	 * Constructs a new instance of a ConfigurationGroupView object
	 * @param group The associated group
	 */
	public ConfigurationGroupView(ConfigurationGroup group)
	{
		this.group = group;
		
		// Output and process info are filled with defaults so that OutputPanel and later parsing
		// never see them unset.
		if (!group.isSetOutput())
		{
			group.setOutput(new OutputInfo());
		}
		
		if (!group.isSetProcessInfo())
		{
			group.setProcessInfo(new ProcessInfo());
		}
		
		//Create the nested OutputPanel
		outputPanel = new OutputPanel(group);
	}
	
	/**
	 * Returns the name of the ConfigurationGroup
	 */
	public String toString()
	{
    	return group.getName();
	}
		
	/**
	 * Returns the name of the ConfigurationGroup
	 */
	public String getName()
	{
    	return group.getName();
	}
	
	/**
	 * Returns the file id of the ConfigurationGroup
	 * @return The file id of the ConfigurationGroup
	 */
	public int getID()
	{
		return group.getFileId();
	}
	
	/**
	 * Adds the LightNode to this group
	 * @param node The node to be added
	 */
	public void addConfiguration(LightNode node)
	{
		// Duplicate ids are ignored, so the group is only saved and marked dirty when something is
		// actually added.
		if (!this.group.getFileIds().contains(node.getId()))
		{
			this.group.getFileIds().add(node.getId());
			ConfigurationApi.getInstance().updateGroup(group.getFileId(), group);
			RiskPak.setAsDirty(RiskPak.getSelectedNode());
		}
	}
		
	/**
	 * Returns the underlying ConfigurationGroup object
	 * @return The associated ConfigurationGroup
	 */
	public ConfigurationGroup getGroup()
	{
		return this.group;
	}
		
	public void setEnabled(boolean bEnabled)
	{
		for(JCheckBox box : outputBoxList)
		{
			box.setEnabled(bEnabled);
		}
		
		mainPanel.repaint();
	}
	
	/**
	 * Returns the GUI for this ConfigurationGroup
	 * @param curLayout The current layout
	 * @return The GUI for this ConfigurationGroup
	 */
	public JComponent getGUI(boolean curLayout, boolean editable)
	{
		// The existing scroll pane is reused when the layout type is unchanged, and only the tree
		// side is rebuilt. Switching the layout rebuilds everything, because the task-pane and
		// bordered-panel variants need different containers.
		if (scrollPane != null && curLayout == this.curLayout)
		{
		    //Refresh the left side
			refreshGUI();
		}
		else
		{
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			
			//Save the current layout
			this.curLayout = curLayout;
			
			//Create the main panel to be returned
			//Use GridBagLayout
			mainPanel = new JPanel(gbl);
			
			//Add the Configuration Tree Panel
		    gbc.gridx = 0;
		    gbc.gridy = 0;
		    gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
		    gbc.weightx = 1;
		    gbc.weighty = 1;
		    
		    subContainerLeft = getTreeViewContainer(editable);
		    subContainerLeft.addMouseListener(mlLeft);
		    mainPanel.add(subContainerLeft, gbc);
		    
			gbc.gridx = 1;
			gbc.weightx = 0;
			gbc.weighty = 0;
			
			JLabel filler = new JLabel("    ");
			filler.setOpaque(false);
			
			mainPanel.add(filler, gbc);
			
			//Add the Output Types Panel
		    gbc.gridx = 2;
		    gbc.fill = GridBagConstraints.VERTICAL;
		    gbc.anchor = GridBagConstraints.NORTHEAST;
		    
		    JPanel panelTemp = getOutputTypesContainer(editable, ActionManager.getOutputAction());
		    // The summary panel wraps the collapsible pane as its first child. In task-pane layout
		    // that child is cast to JXTaskPane by the collapse-sync listeners.
		    subContainerRight = (JPanel)panelTemp.getComponent(0);
		    
		    subContainerRight.addMouseListener(new MouseAdapter()
		    {
		    	public void mouseClicked(MouseEvent e)
		    	{
		    		if (!ConfigurationGroupView.this.curLayout)
		    		{
				    	if (((JXTaskPane)subContainerRight).isCollapsed())
				    		((JXTaskPane)subContainerLeft).setCollapsed(true);
				    	else
				    			((JXTaskPane)subContainerLeft).setCollapsed(false);
		    		}
			    }
		    });
		    
		    mainPanel.add(panelTemp, gbc);
		    
			gbc.gridx = 0;
			gbc.gridy = 1;
		    gbc.weightx = 1;
		    gbc.gridwidth = 3;
		    gbc.fill = GridBagConstraints.HORIZONTAL;
		    gbc.insets = new Insets(10, 0, 0, 0);
		    
		    //Add the Service Settings Panel
			panelTemp = this.getServiceSettingsContainer(editable);
		    mainPanel.add(panelTemp, gbc);
			
			gbc.gridy = 2;
			
		    //Add the Trend Settings Panel
			panelTemp = this.getTrendSettingsContainer(editable);
		    mainPanel.add(panelTemp, gbc);		
		    
		    if (this.curLayout)
		    {
		    	mainPanel.setBackground(PaintedTitledBorder.outerColor);
		    	scrollPane = new JScrollPane(mainPanel);
		    }
		    else
		    {
		    	mainPanel.setOpaque(false);
		    	JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();
		    	taskPaneContainer.add(mainPanel);
		    	scrollPane = new JScrollPane(taskPaneContainer);
		    }
		}
		
		//Return
	    return scrollPane;
	}
	
	/**
	 * This method is used to refresh the TreeView subcontainer on the left side of the layout.
	 * It repacks the refreshed container with the correct settings.
	 */
	public void refreshGUI()
	{
		// The tree container is rebuilt with the same constraints that getGUI used for column 0,
		// so the layout stays put.
		mainPanel.remove(subContainerLeft);
		GridBagConstraints gbc = new GridBagConstraints();
		
	    gbc.gridx = 0;
	    gbc.gridy = 0;
	    gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
	    gbc.weightx = 1;
	    gbc.weighty = 1;
	    
	    subContainerLeft = getTreeViewContainer(RiskPak.isEditable());
	    subContainerLeft.addMouseListener(mlLeft);
	    mainPanel.add(subContainerLeft, gbc);
	    
		mainPanel.revalidate();
		mainPanel.repaint();
	}
	
	/**
	 * Returns the container for the tree view
	 * @return The container for the tree view
	 */
	private JPanel getTreeViewContainer(boolean editable)
	{
		Container container = null;
		
		if (this.curLayout)
		{
	    	container = new JPanel();
	    	((JPanel)container).setBorder(new PaintedTitledBorder("Report Configurations"));
	    	((JPanel)container).setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
	    	((JPanel)container).setOpaque(false);
		}
		else
		{
			container = new JXTaskPane();
			((JXTaskPane)container).setTitle("Report Configurations");
		}
		
		JPanel jPanel = new JPanel();
		jPanel.setOpaque(false);
		container.add(jPanel);
		
		// Drop targets are attached only when the view is editable, both to the panel and to the
		// new tree.
		if(editable)
		{
			new ConfigurationGroupDropTarget(this, jPanel);
		}
		
		// The Remove button is built once and reused on every rebuild, while a new tree replaces
		// the old one on each call. Its enabled state is then reset to false because the new tree
		// starts with no selection.
		if (buttonRemove == null)
		{
			buttonRemove = new JButton("Remove");
			buttonRemove.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GROUP_REMOVE));
			buttonRemove.addActionListener(new RemoveListener());
		}
		
		//Create a new tree on every call
		jTree = new JXTree(new ConfigGroupTreeModel());
		jTree.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GROUP_REPORT_TREE));
		
		jTree.setCellRenderer(new ConfigGroupTreeCellRenderer());
		jTree.addTreeSelectionListener(new ConfigGroupSelectionListener());
			
		//Sort in the new files
		ConfigGroupTreeModel treeModel = (ConfigGroupTreeModel)jTree.getModel();
		ConfigGroupTreeNode root = treeModel.getRoot();
		
		List<Integer> removeNodes = new ArrayList<Integer>();
		TreePath treePath;
				
		//Now rebuild the tree
		for (Integer iFileId : group.getFileIds())
		{
			// Ids with no report type, or with no path from the tracker or the API, are collected
			// and dropped after the loop. Removing them inside the for-each over getFileIds()
			// would modify the list while it is being iterated.
			if (StringUtilities.isNullOrEmpty(ReportApi.getInstance().getReportType(iFileId)))
			{
				//No report type, drop it from the group
				removeNodes.add(iFileId);
				continue;
			}
			
			treePath = TreeNodeTracker.getPath(iFileId);
			
			if (treePath == null)
			{
				treePath = ConfigurationApi.getInstance().getConfigurationPath(iFileId);
				
				if (treePath == null)
				{
					System.out.println("Unable to load Cfg # : " + iFileId);
					removeNodes.add(iFileId);
					continue;
				}
			}
			
			ConfigGroupTreeNode currentNode = root;
			
			// Each element of the path becomes one level in this tree and is matched by its
			// toString(), so configurations that share folders are merged under the same nodes.
			for (Object o : treePath.getPath())
			{
				currentNode = treeModel.findChild(currentNode, o.toString());
			}
			
			//Set the file id
			currentNode.setFileId(iFileId);			
		}
		
		// The group is only saved and marked dirty when the list actually shrank, so simply
		// building the view does not dirty a clean selection.
		if( !removeNodes.isEmpty() )
		{
			group.getFileIds().removeAll(removeNodes);
			ConfigurationApi.getInstance().updateGroup(group.getFileId(), group);
			RiskPak.setAsDirty(RiskPak.getSelectedNode());
		}
		
		jTree.expandAll();
		jTree.setRootVisible(false);
		jTree.clearSelection();
		jTree.repaint();
		jTree.setEnabled(editable);
		
		buttonRemove.setEnabled(false);
		
		if( editable )
		{
			new ConfigurationGroupDropTarget(this, jTree);
		}
		
		//Set up the layout to put the pane into
	    GridBagLayout gbl = new GridBagLayout();
	    GridBagConstraints gbc = new GridBagConstraints();
	    jPanel.setLayout(gbl);
	    gbc.gridx = 0;
	    gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
	    gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 2, 0, 0);
		gbc.weightx = 1;
		gbc.weighty = 1;
	    jPanel.add(new JScrollPane(jTree), gbc);
	    
	    gbc.gridy = 1;
	    gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
	    gbc.weightx = 0;
	    gbc.weighty = 0;	    
	    jPanel.add(buttonRemove, gbc);
	    
	    gbc.gridy = 2;
	    gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.weightx = 0;
	    gbc.weighty = 0;
	    
	    runSequentially = new JCheckBox("Run Reports Sequentially");
	    runSequentially.setOpaque(false);
	    runSequentially.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GROUP_RUN_REPORTS_SEQUENTIALLY));
	    runSequentially.setSelected(this.group.isSetRunSequentially() && this.group.isRunSequentially());

	    jPanel.add(runSequentially, gbc);
	    
	    return ((JPanel)container);
	}
	
	/**
	 * Returns the output panel for this configuration group
	 * 
	 * @param editMode Determines whether the summary panel will be editable or not
	 * @param showGroupCheckboxes Shows group checkboxes
	 * @param rrActionListener The action listener for the checkboxes
	 * @return The output panel for this configuration group
	 */
	public JComponent getOutputPanel(boolean editMode, boolean showGroupCheckboxes, ActionListener rrActionListener)
	{
		return outputPanel.getDetailsPanel(editMode, showGroupCheckboxes, rrActionListener);
	}
	
	/**
	 * Returns the container for the report output types
	 * @return The container for the report output types
	 */
	private JPanel getOutputTypesContainer(boolean editable, ActionListener rrActionListener)
	{
		return outputPanel.getSummaryPanel(curLayout, editable, rrActionListener);
	}
	
	/**
	 * Returns the container for the service settings
	 * @return The container for the service settings
	 */
	private JPanel getServiceSettingsContainer(boolean editable)
	{
		DisplayGroup displayGroup = new DisplayGroup("RiskPak Service Settings");
		JPanel guiPanel = displayGroup.getGUIPanel();
							    
		GridBagConstraints gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 0;
		gbc.gridwidth = 1;
	    gbc.anchor = GridBagConstraints.WEST;
	    gbc.weightx = 1;
	    gbc.weighty = 1;
	    
	    guiPanel.add(new JLabel("RiskPak Service: "), gbc);    
				
		gbc.gridx = 1;
		gbc.weightx = 90;
	    
		// If the stored service name is not among the listed values, setSelectedItem leaves the
		// selection as it was.
		cbRiskPakService = new JComboBox(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.RISKPAK_SERVICE, "").toArray());

	    if (this.group.isSetServiceName())
	    {
	    	cbRiskPakService.setSelectedItem(this.group.getServiceName());
	    }
	    
	    guiPanel.add(cbRiskPakService, gbc);
		
	    displayGroup.addOne();
	    
	    return displayGroup.getGUIPane(this.curLayout);
	}
	
	/**
	 * Returns the container to use for trend settings
	 * @return The container to use for trend settings
	 */
	private JPanel getTrendSettingsContainer(boolean editable)
	{
		DisplayGroup displayGroup = new DisplayGroup("Trend Settings");
		
		JPanel guiPanel = displayGroup.getGUIPanel();
							    
		GridBagConstraints gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 0;
		gbc.gridwidth = 3;
	    gbc.anchor = GridBagConstraints.WEST;
	    gbc.weightx = 1;
	    gbc.weighty = 1;
	    
	    useSavedData = new JCheckBox("Generate From Saved Data");
	    useSavedData.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GROUP_TREND_GENERATE));
	    useSavedData.setSelected(this.group.isSetUseSavedData() && this.group.isUseSavedData());
	    useSavedData.setOpaque(false);
		
	    guiPanel.add(useSavedData, gbc);	
	    
	    displayGroup.addOne();
	    
		startDateField = new DateField("Start Date", this.group.getStartDate());
		startDateField.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GROUP_TREND_START_DATE));
		startDateField.addToGUI(displayGroup);
					
		endDateField = new DateField("End Date", this.group.getEndDate());
		endDateField.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GROUP_TREND_END_DATE));
		endDateField.addToGUI(displayGroup); 				
		
		useSavedData.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				boolean bSelected = useSavedData.isSelected();
				startDateField.setEnabled(bSelected);
				endDateField.setEnabled(bSelected);							
			}
		});
		
		// Applies the initial enabled state, because the listener above only fires when the box
		// changes.
		boolean bSelected = useSavedData.isSelected();
		startDateField.setEnabled(bSelected);
		endDateField.setEnabled(bSelected);
		
	    return displayGroup.getGUIPane(this.curLayout);
	}		
	
	/**
	 * Parses the GUI and sets any values changed to the underlying ConfigurationGroup object
	 * @return <code>true</code> If any changes were detected
	 */
	public boolean parseGUI()
	{
		boolean bDirty = false;
		boolean isSet = this.group.isSetUseGeneralSettings();
		
		// For each flag, an unset value counts as false. An unset flag that still reads false in
		// the GUI is neither set nor marked dirty.
		if (!isSet && !this.outputPanel.useReportSettings())
		{
			bDirty = true;
    		this.group.setUseGeneralSettings(!this.outputPanel.useReportSettings());
		}
    	else if (isSet)
    	{
    		if (this.group.isUseGeneralSettings() != !this.outputPanel.useReportSettings())
    		{
    			bDirty = true;
    			this.group.setUseGeneralSettings(!this.outputPanel.useReportSettings());
    		}
    	}
		
		isSet = this.group.isSetUseSavedData();
		
		if (!isSet && this.useSavedData.isSelected())
		{
			bDirty = true;
			this.group.setUseSavedData(this.useSavedData.isSelected());
		}
    	else if (isSet)
    	{
    		if (this.group.isUseSavedData() != this.useSavedData.isSelected())
    		{
    			bDirty = true;
    			this.group.setUseSavedData(this.useSavedData.isSelected());
    		}
    	}

		// Dates are copied back only while saved-data generation is selected. Otherwise any stored
		// dates are left untouched.
		if (this.useSavedData.isSelected())
		{
			if (!this.group.isSetStartDate() || !this.group.getStartDate().equals(this.startDateField.getValue()))
			{
				bDirty = true;
				this.group.setStartDate(this.startDateField.getValue());
			}
			
			if (!this.group.isSetEndDate() || !this.group.getEndDate().equals(this.endDateField.getValue()))
			{
				bDirty = true;
				this.group.setEndDate(this.endDateField.getValue());
			}
		}
		
		isSet = this.group.isSetRunSequentially();
		
		if (!isSet && this.runSequentially.isSelected())
		{
			bDirty = true;
			this.group.setRunSequentially(this.runSequentially.isSelected());
		}
    	else if (isSet)
    	{
    		if (this.group.isRunSequentially() != this.runSequentially.isSelected())
    		{
    			bDirty = true;
    			this.group.setRunSequentially(this.runSequentially.isSelected());
    		}
    	}
		
		String serviceName = (String)this.cbRiskPakService.getSelectedItem();
		    	
    	// The service change flag is raised alongside the name, whenever the name differs or was
    	// never set.
    	if (!this.group.isSetServiceName() || !this.group.getServiceName().equals(serviceName))
    	{
			bDirty = true;
    		this.group.setServiceName(serviceName);
    		this.group.setServiceChanged(true);
    	}

    	// The nested output panel is always parsed, even when earlier fields already set the dirty
    	// flag.
    	if (this.outputPanel.parseGUI())
    	{
    		bDirty = true;
    	}
		
		return bDirty;
	}
	
	/**
	 * Verifies all of the nested Configurations
	 * @param comp The calling component
	 * @return The verification results associated with all of the Configurations
	 */
	public DisplayFieldResults verifyCfgs(Component comp)
	{
		DisplayFieldResults ret = new DisplayFieldResults(this.getName(), comp);
		
		// Dates are only required when saved-data generation is enabled. The order check runs only
		// when both dates are present, so the date parsing is not reached with a missing value.
		if (this.group.isSetUseSavedData() && this.group.isUseSavedData())
		{
			boolean bCheckDate = true;
			
			if (this.startDateField.getValue().isEmpty())
			{
				ret.addError("Invalid/Missing Start Date - Required when 'Generating from Saved Data'");
				bCheckDate = false;
			}
			
			if (this.endDateField.getValue().isEmpty())
			{
				ret.addError("Invalid/Missing End Date - Required when 'Generating from Saved Data'");
				bCheckDate = false;
			}
			
			if (bCheckDate)
			{
				Date startDate = this.startDateField.getValueAsDate();
				Date endDate = this.endDateField.getValueAsDate();
				
				// Equal start and end dates pass; only an end date strictly before the start date
				// is an error.
				if (endDate.before(startDate))
				{
					ret.addError("Invalid Start/End Date - Start Date must occur before End Date");
				}				
			}
		}
		
		if (this.group.isUseGeneralSettings())
		{
			//Verify the settings which are configuration specific
			this.outputPanel.verifyCfgs(ret, false);
		}
		
		return ret;
	}
	
	/**
	 * Implements the ActionListener interface for the Tree buttons
	 */
	private class RemoveListener implements ActionListener
	{
		/**
		 * Invoked when an action occurs.
		 * @param e The action event
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (JOptionPane.showConfirmDialog(mainPanel, "Are you sure that you want to remove the selected Report Configurations from this Configuration Group?",
											"Confirm Removal", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			{
				return;
			}
			
			// The button is only enabled while something is selected, so getSelectionPaths() is
			// not expected to be null here.
			TreePath[] affectedPaths = jTree.getSelectionPaths();
			
			for (TreePath lastSelectedPath : affectedPaths)
			{
				ConfigGroupTreeNode node = (ConfigGroupTreeNode)lastSelectedPath.getLastPathComponent();
				int iFileId = node.getFileId();
				
				// A file id of -1 marks a folder node, so removing it removes every file beneath
				// it.
				if (iFileId != -1)
				{
					// The cast to Object selects List.remove(Object), which removes by value.
					// Without it, remove(int) would remove by index.
					group.getFileIds().remove((Object)Integer.valueOf(iFileId));
				}
				else
				{
					recurseRemove(node);
				}
			}
			
			ConfigurationApi.getInstance().updateGroup(group.getFileId(), group);
			RiskPak.setAsDirty(RiskPak.getSelectedNode());
		    
			// The tree is rebuilt from the updated id list rather than having its nodes removed
			// one by one.
			refreshGUI();
		}
		
		/**
		 * Removes all of the existent Filenames in the specified node
		 * @param node The node to check
		 */
		private void recurseRemove(ConfigGroupTreeNode node)
		{
			int iChildCount = node.getChildCount();
			
			while (--iChildCount >= 0)
			{
				ConfigGroupTreeNode child = (ConfigGroupTreeNode)node.getChildAt(iChildCount);
				int iFileId = child.getFileId();
				
				if (iFileId == -1)
				{
					recurseRemove(child);
				}
				else
				{
					group.getFileIds().remove((Object)Integer.valueOf(iFileId));
				}
			}
		}
	}
	
	/**
	 * Implements the TreeSelectionListener interface for the configuration tree
	 */
	private class ConfigGroupSelectionListener implements TreeSelectionListener
	{		
		/**
		 * Called whenever the value of the selection changes.
		 */
		public void valueChanged(TreeSelectionEvent e)
		{
			TreePath[] selectedPaths = jTree.getSelectionPaths();
			
			if (selectedPaths != null && selectedPaths.length > 0)
			{
				buttonRemove.setEnabled(true);
			}
			else
			{
				buttonRemove.setEnabled(false);
			}
		} 
	}
	
	/**
	 * Implements the DefaultMutableTreeNode to store a unique filename and its corresponding file id
	 */
	private class ConfigGroupTreeNode extends DefaultMutableTreeNode
	{
		private static final long serialVersionUID = 1L;
		
		int iFileId = -1;
		
		/**
		 * Creates a ConfigGroupTreeNode to host the specified node name
		 * @param sName The node name to store
		 */
		public ConfigGroupTreeNode(String sName)
		{
			super(sName);
		}
		
		/**
		 * Sets the file id associated with this node
		 * @param iFileId The file id
		 */
		public void setFileId(int iFileId)
		{
			this.iFileId = iFileId;
			
			//Make sure the leaf doesn't allow children
			setAllowsChildren(false);
		}
		
		/**
		 * Returns the file id associated with this node
		 * @return The file id associated with this node
		 */
		public int getFileId()
		{
			return this.iFileId;
		}
	}
	
	/**
	 * Implements the DefaultTreeModel object to add sort by filter insertion capabilities
	 */
	private class ConfigGroupTreeModel extends DefaultTreeModel
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Creates a ConfigGroupTreeModel object
		 */
		public ConfigGroupTreeModel()
		{
			super(new ConfigGroupTreeNode(""), false);
		}
		
		/**
		 * Returns the root node as a ConfigGroupTreeNode
		 */
		public ConfigGroupTreeNode getRoot()
		{
			return (ConfigGroupTreeNode)super.getRoot();
		}
		
		/**
		 * Returns the child with the given name, inserting a new node in sorted position if none exists
		 * @param parent The parent node
		 * @param sName The name of the node to find or add
		 */
		public ConfigGroupTreeNode findChild(ConfigGroupTreeNode parent, String sName)
		{
			// Children are scanned from last to first. Each one sorts at or before the name, or
			// the scan moves left. The first smaller child marks the insert point just after it,
			// which keeps siblings in ascending order by name.
			int iChildCount = parent.getChildCount();
			
			while (--iChildCount >= 0)
			{
				TreeNode child = parent.getChildAt(iChildCount);
				int iComparator = child.toString().compareTo(sName);
				
				if (iComparator == 0)
				{
					//Already exists
					return (ConfigGroupTreeNode)child;
				}
				else if (iComparator < 0)
				{
					//Belongs in this position
					ConfigGroupTreeNode node = new ConfigGroupTreeNode(sName); 
					// Example: with children "A" and "C", looking up "B" stops at "A" (index 0)
					// and inserts at index 1.
					parent.insert(node, iChildCount + 1);
					return node;
				}
			}
			
			//Must be placed at front
			ConfigGroupTreeNode node = new ConfigGroupTreeNode(sName); 
			parent.insert(node, 0);
			return node;
		}
	}
}
