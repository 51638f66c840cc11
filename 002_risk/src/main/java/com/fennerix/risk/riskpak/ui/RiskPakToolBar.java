package com.fennerix.risk.riskpak.ui;

import com.fennerix.openrisk.control.EnumServiceType;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.riskpak.ui.action.ActionManager;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.EnumToolTip;
import com.fennerix.risk.service.GlobalReportSettings;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class RiskPakToolBar extends JPanel {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -1277317472008045265L;


    // ****************************************************************************
    // ** Constructor & Initialisers
    // ****************************************************************************

    /**
     * The constructor.
     * @param	bDebug		Indicates if we are in DEBUG mode
     */
    public RiskPakToolBar(final boolean bDebug) {
        super();

        // The flag is stored before the component setup runs, because both initializeComponents
        // and buildToolBar read it to decide whether the debug toggle button exists.
        this.bDebug               = bDebug;

        // Build the components
        initializeComponents();
        // Must run after initializeComponents, since it adds every button field to the tool bar
        // and a null field would be added as a missing component.
        buildToolBar();
    }


    /**
     * Method that ininitalizes all of the components
     */
    private void initializeComponents(){

        // Tool Bar
        toolBar			    = new JToolBar();

        // Navigation Buttons

        // Back Button
        backButton			    = makeDynamicButton(IconEnum.BACK_16,                EnumToolTip.TOOLBAR_BACK,
                "Back",              			                ActionManager.getBackAction(),
                IconEnum.BACK_DISABLED_16, 	    IconEnum.BACK_HOVER_16,
                IconEnum.BACK_DOWN_16);

        // Forward Button
        forwardButton		    = makeDynamicButton(IconEnum.FWD_16,                 EnumToolTip.TOOLBAR_FORWARD,
                "Forward",   	         	                    ActionManager.getForwardAction(),
                IconEnum.FWD_DISABLED_16,    	IconEnum.FWD_HOVER_16,
                IconEnum.FWD_DOWN_16);

        // Run Button
        runButton             = makeMainButton(IconEnum.PLAY_16,                    EnumToolTip.TOOLBAR_RUN,
                "Run Report",                   			        ActionManager.getRunAction());
        // Run starts disabled and is enabled elsewhere once there is something to run.
        runButton.setEnabled(false);

        // RISKPAK Service picker
        serviceChooser           = new JComboBox<>();
        serviceChooser.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.TOOLBAR_RISKPAK_SERVICE));

        // Workspace Buttons
        openWorkspaceButton          = makeMainButton(IconEnum.WORKSPACE_MANAGER_16,  EnumToolTip.TOOLBAR_WORKSPACE_MANAGER,
                "Workspace Manager",                   	ActionManager.getManageWorkspaceAction());

        newWorkspaceButton           = makeMainButton(IconEnum.WORKSPACE_CREATE_16,   EnumToolTip.TOOLBAR_NEW_WORKSPACE,
                "New Workspace",                        	ActionManager.getNewWorkspaceAction());

        // Project Buttons
        openProjectButton           = makeMainButton(IconEnum.PROJECT_OPEN_16,      EnumToolTip.TOOLBAR_OPEN_PROJECT,
                "Open Project(s)",                      	ActionManager.getOpenProjectAction());

        newProjectButton            = makeMainButton(IconEnum.PROJECT_NEW_16,       EnumToolTip.TOOLBAR_NEW_PROJECT,
                "New Project",                        	ActionManager.getNewProjectAction());

        // Node Buttons
        newDirButton                = makeMainButton(IconEnum.FOLDER_NEW_16,          EnumToolTip.TOOLBAR_NEW_DIRECTORY,
                "New Directory",                        	ActionManager.getNewDirectoryAction());
        // The node creation buttons start disabled until a suitable node exists to add to.
        newDirButton.setEnabled(false);

        newConfigButton             = makeMainButton(IconEnum.CONFIG_NEW_16,    EnumToolTip.TOOLBAR_NEW_CONFIG,
                "New Configuration",                      	ActionManager.getNewReportWizardAction());
        newConfigButton.setEnabled(false);

        newConfigGroupButton        = makeMainButton(IconEnum.BATCH_TASK_NEW_16,     EnumToolTip.TOOLBAR_NEW_GROUP,
                "New Configuration Group",              	ActionManager.getNewBatchTaskAction());
        newConfigGroupButton.setEnabled(false);

        // General Buttons
        saveButton                  = makeMainButton(IconEnum.SAVE_16,              EnumToolTip.TOOLBAR_SAVE,
                "Save",              			            ActionManager.getSaveAction());

        saveAllButton               = makeMainButton(IconEnum.SAVE_AS_16,            EnumToolTip.TOOLBAR_SAVE_ALL,
                "Save All",       	                    ActionManager.getSaveAllAction());

        refreshButton               = makeMainButton(IconEnum.REFRESH_16,            EnumToolTip.TOOLBAR_REFRESH,
                "Refresh",              			    ActionManager.getRefreshAction());

        previewButton               = makeMainToggleButton(IconEnum.REPORT_16,        EnumToolTip.TOOLBAR_PREVIEW,
                "Preview Report",							ActionManager.getPreviewAction());
        // Unlike the other toggles, Preview shows its label next to the icon as well.
        previewButton.setText("Preview");


        // Data manipulation
        cutButton                   = makeMainButton(IconEnum.CUT_16,               EnumToolTip.TOOLBAR_CUT,
                "Cut",                                  	ActionManager.getCutToBufferAction());

        copyButton                  = makeMainButton(IconEnum.COPY_16,              EnumToolTip.TOOLBAR_COPY,
                "Copy",                                 	ActionManager.getCopyToBufferAction());

        pasteButton                 = makeMainButton(IconEnum.PASTE_16,             EnumToolTip.TOOLBAR_PASTE,
                "Paste",                                  	ActionManager.getPasteFromBufferAction());
        
        // Various
        findButton                  = makeMainButton(IconEnum.FIND_16,             	EnumToolTip.TOOLBAR_FIND,
                "Find",                                 	ActionManager.getFindAction());

        // Filter / Highlight
        filterButton                = makeMainToggleButton(IconEnum.FILTER_16,      EnumToolTip.TOOLBAR_FILTER,
                "Filter",							ActionManager.getFilterAction());

        highlightButton             = makeMainToggleButton(IconEnum.HIGHLIGHT_16,   EnumToolTip.TOOLBAR_HIGHLIGHT,
                "Highlight",						ActionManager.getHighlightAction());
        
        clearFilterButton			= makeMainButton(IconEnum.CLEAR_FILTER_16,           EnumToolTip.TOOLBAR_FILTER_CLEAR,
        		"Clear Filter", ActionManager.getClearFilterAction());

        clearHighlightButton		= makeMainButton(IconEnum.CLEAR_HIGHLIGHT_16,           EnumToolTip.TOOLBAR_HIGHLIGHT_CLEAR,
        		"Clear Highlight", ActionManager.getClearHighlightAction());
        
        // Clearing is only possible after a filter or highlight has been applied, so both clear
        // buttons start disabled.
        clearFilterButton.setEnabled(false);
        clearHighlightButton.setEnabled(false);
        
        // Settings        
        settingsButton  			= makeMainButton(IconEnum.SETTINGS_16,           EnumToolTip.TOOLBAR_SETTINGS,
                "Global Report Settings", ActionManager.getOpenSettingsAction());

        afeButton	= makeMainButton(IconEnum.LAUNCH_SERVICE_16,           EnumToolTip.TOOLBAR_AFE_LAUNCHER,
                "Launch AFE Service", ActionManager.getAfeServiceAction());

        if(bDebug) {
            // The button is created only in debug mode, so debugButton stays null otherwise and
            // every use must be guarded by bDebug.
            debugButton				    = makeMainToggleButton(IconEnum.DEBUG_16,           EnumToolTip.TOOLBAR_DEBUG,
                    "Debug",null);			                //TODO: Pass a listener
        }
        // Fills the service chooser, which must already exist at this point; calling it earlier
        // would hit a null serviceChooser.
        reloadPicklists();
    }


    /**
     * Helper method to format the main buttons
     *
     * @param	icon			The icon enum for the button
     * @param	toolTipEnum		The tip if we should use an enum
     * @param	altText			The alternate text if we do not have enums
     * @param	action			The action associated with the button
     * @return	The JButton that was created; will always not be null
     */
    public static JButton makeMainButton(IconEnum icon, EnumToolTip toolTipEnum, String altText, ActionListener action){

        JButton button		= new JButton();

        // Tool tip
        button.setToolTipText(RiskApi.getInstance().getToolTip(toolTipEnum));

        // Listenr
        button.addActionListener(action);

        // Icon or Label ?
        ImageIcon iconImg	= IconManager.getIcon(icon);

        // Icon ?
        if(iconImg != null) {
            // The alternate text becomes the icon description, so it is still available when the
            // icon is shown instead of text.
            iconImg.setDescription(altText);
            button.setIcon(iconImg);
        }
        // No Icon, Text
        else {
            button.setText(altText);
        }

        return button;
    }


    /**
     * Helper method to format the main toggle buttons
     *
     * @param	icon			The icon enum for the button
     * @param	toolTipEnum		The tip if we should use an enum
     * @param	altText			The alternate text if we do not have enums
     * @param	action			The action associated with the button
     * @return	The JToggleButton that was created; will always not be null
     */
    public static JToggleButton makeMainToggleButton(IconEnum icon, EnumToolTip toolTipEnum, String altText, ActionListener action){

        JToggleButton button				    = new JToggleButton();

        // Tool tip
        button.setToolTipText(RiskApi.getInstance().getToolTip(toolTipEnum));

        // Listener
        button.addActionListener(action);

        // Icon or Label ?
        ImageIcon iconImg						= IconManager.getIcon(icon);

        // Icon ?
        if(iconImg != null) {
            iconImg.setDescription(altText);
            button.setIcon(iconImg);
        }
        // No Icon, Text
        else {
            button.setText(altText);
        }

        return button;
    }


    /**
     * Helper method to format the main buttons with dynamic icons in the toolbar
     *
     * @param	icon			The icon enum for the button
     * @param	toolTipEnum		The tip if we should use an enum
     * @param	altText			The alternate text if we do not have enums
     * @param	action			The action associated with the button
     * @param	iconDisabled	The icon enum for the button when disabled
     * @param	iconRollover	The icon enum for the button when rolled over
     * @param	iconPressed		The icon enum for the button when pressed
     * @return	The JButton that was created; will always not be null
     */
    public static JButton makeDynamicButton(IconEnum icon, EnumToolTip toolTipEnum, String altText, ActionListener action, IconEnum iconDisabled, IconEnum iconRollover, IconEnum iconPressed){

        // Builds on the plain button, so the tool tip, listener and icon-or-text fallback are the
        // same as for the main buttons.
        JButton button		 			= makeMainButton(icon, toolTipEnum, altText, action);

        ImageIcon iconImg;

        // No background shown on mouse over/out
        button.setContentAreaFilled(false);

        // Sets the dimensions of the button for non-autosizing to 20 x 16
        // for all icons and buttons to look same
        button.setPreferredSize(new Dimension(20, 16));

        // Set the disabled
        iconImg = IconManager.getIcon(iconDisabled);
        // Each state icon is optional. A missing image leaves Swing's default rendering for that
        // state instead of clearing the icon.
        if(iconImg != null){
            button.setDisabledIcon(iconImg);
        }

        // Set the rollover
        iconImg = IconManager.getIcon(iconRollover);
        if(iconImg != null){
            button.setRolloverIcon(iconImg);
        }

        // Set the pressed
        iconImg = IconManager.getIcon(iconPressed);
        if(iconImg != null){
            button.setPressedIcon(iconImg);
        }

        return button;
    }


    /**
     * Adds the buttons and components to the toolbar
     */
    private void buildToolBar(){

        // Navigation
        toolBar.add(backButton);
        toolBar.add(forwardButton);

        toolBar.add(new JSeparator(SwingConstants.VERTICAL));

        // Run button and service picker
        toolBar.add(runButton);
        toolBar.add(serviceChooser);
        // A blank label adds a small gap between the service chooser and the following separator.
        toolBar.add(new JLabel(" "));

        toolBar.add(new JSeparator(SwingConstants.VERTICAL));

        // Workspaces
        toolBar.add(openWorkspaceButton);
        toolBar.add(newWorkspaceButton);

        // Projects
        toolBar.add(openProjectButton);
        toolBar.add(newProjectButton);

        toolBar.add(new JSeparator(SwingConstants.VERTICAL));

        // Nodes
        toolBar.add(newDirButton);
        toolBar.add(newConfigButton);
        toolBar.add(newConfigGroupButton);

        toolBar.add(new JSeparator(SwingConstants.VERTICAL));

        // Data manipulation
        toolBar.add(cutButton);
        toolBar.add(copyButton);
        toolBar.add(pasteButton);

        toolBar.add(new JSeparator(SwingConstants.VERTICAL));

        // General Stuff
        toolBar.add(saveButton);
        toolBar.add(saveAllButton);
        toolBar.add(refreshButton);

        toolBar.add(new JSeparator(SwingConstants.VERTICAL));

        // Preview
        toolBar.add(previewButton);

        toolBar.add(new JSeparator(SwingConstants.VERTICAL));

        // Various
        toolBar.add(findButton);

        toolBar.add(filterButton);
        toolBar.add(clearFilterButton);
        toolBar.add(highlightButton);
        toolBar.add(clearHighlightButton);
        
        toolBar.add(new JSeparator(SwingConstants.VERTICAL));

        toolBar.add(settingsButton);

        toolBar.add(new JSeparator(SwingConstants.VERTICAL));

        // Launch AFE
        toolBar.add(afeButton);

        // Add Debug buttons
        if(bDebug) {
            toolBar.add(new JSeparator(SwingConstants.VERTICAL));
            toolBar.add(debugButton);	
            // The debug toggle starts selected so that it matches the debug mode this tool bar was
            // built in.
            debugButton.setSelected(true);
        }

        // Adjust some settings of the tool bar
        toolBar.setRollover(true);
        // A fixed tool bar that cannot float keeps it within this panel.
        toolBar.setFloatable(false);

        this.add(toolBar);
    }

    // ****************************************************************************
    // ** Utility methods
    // ****************************************************************************

    /**
     * Disables the buttons
     */
    public void disableButtons() {
        newConfigGroupButton.setEnabled(false);
        newConfigButton.setEnabled(false);
        newDirButton.setEnabled(false);
        runButton.setEnabled(false);
        previewButton.setEnabled(false);

        saveButton.setEnabled(false);

        cutButton.setEnabled(false);
        copyButton.setEnabled(false);
        pasteButton.setEnabled(false);
    }
    
    /**
     * Method that reloads the picklists
     */
    public void reloadPicklists(){
        // The model is rebuilt from the service list each time, so any previous selection is
        // discarded and reset on the next line.
        serviceChooser.setModel(new DefaultComboBoxModel<>(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.RISKPAK_SERVICE, "").toArray()));
    	final GlobalReportSettings settings				= RiskApi.getInstance().retrieveGlobalSettings();
    	// A service stored in the global settings takes precedence; otherwise the default RiskPak
    	// service name is selected. If that value is not in the freshly loaded list, the default
    	// combo box model leaves the selection unchanged.
    	serviceChooser.setSelectedItem(settings.isSetRiskPakService() ? settings.getRiskPakService() : RiskApi.getInstance().getDefaultServiceName(EnumServiceType.RiskpakService));
    }

    // ****************************************************************************
    // ** Members
    // ****************************************************************************

    /** The tool bar. */
    public JToolBar  toolBar			        = null;

    public JButton backButton            = null;						        // The Back Button

    public JButton forwardButton         = null;						        // The Forward Button

    public JButton saveButton            = null;							        // The Save Button
    public JButton saveAllButton         = null;						        // The Save All Button

    public JButton openWorkspaceButton  = null;	      				    // The Open Workspace Button
    public JButton newWorkspaceButton   = null;       					    // The New Workspace Button

    public JButton openProjectButton    = null;          				    // The Open Project Button
    public JButton newProjectButton     = null;							    // The New Project Button

    public JButton newDirButton		     = null;		                    // The New Directory Button
    public JButton newConfigButton       = null;								// The New Configuration Button
    public JButton newConfigGroupButton  = null;      				        // The New Configuration Group Button

    public JButton runButton             = null;                            // The Run Button
    public JComboBox serviceChooser         = null;                            // Service Chooser
    public JButton refreshButton         = null;								// The Refresh Button

    public JButton cutButton             = null;								// The Cut Button
    public JButton copyButton            = null;								// The Copy Button
    public JButton pasteButton           = null;								// The Paste Button

    public JToggleButton previewButton   		= null;							// The Preview Button
    public JButton findButton            		= null;							// The Find Button
    public JToggleButton filterButton    		= null;							// The Filter Button
    public JToggleButton highlightButton 		= null;							// The Highlight Button
    public JButton clearFilterButton     		= null;							// The Clear Filter Button
    public JButton clearHighlightButton  		= null;							// The Clear Highlight button
    public JButton settingsButton        		= null;							// The Settings Button

    public JButton afeButton                 = null;                            // The Launch AFE Button
   
    // Debug Buttons
    public JToggleButton debugButton			= null;							// The Debug Button - only if in debug mode

    // Miscellaneous attributes
    public boolean bDebug;                                                      // Indicates if we are in debug mode
}
