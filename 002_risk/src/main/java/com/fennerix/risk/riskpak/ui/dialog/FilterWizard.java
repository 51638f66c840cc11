/*
 * Builds a modal dialog that collects name and report-type criteria and applies them to the main
 * node tree, either as a filter or as a colored highlight. Construction creates the widgets,
 * prefills them from the static details saved by the last run in the same mode, and then lays out
 * the panels. OK copies the widgets into a details object stored in a static field, then queues
 * FilterAction on the event dispatch thread with CustomFilterRules. In highlight mode it also
 * queues a ColorHighlighter whose predicate reruns those rules against the stored details. Cancel,
 * or closing the window, sets the toolbar and menu states from whether criteria are stored, and
 * the static reset methods clear stored criteria and their tree effect without a dialog.
 */
package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.ui.dialogs.chooser.ReportTypeChooser;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.misc.ColorIcon;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.action.FilterAction;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;

/**
 * Filter Wizard tool window.
 * 
 * Can be run in filter or highlight mode.
 * 
 */
public class FilterWizard extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Most recently constructed wizard; OkAction uses it as the parent of its prompts and to
	 * disable and re-enable the dialog while work is queued.
	 */
	private static FilterWizard wizard;
    
    private boolean bFilter; // if true, Filter rules work, otherwise the Highlight rules are used.
    
    private String sWizardType; // "Filter" or "Highlight"
    
    /**
     * Criteria from the last filter run, kept static so a new wizard prefills its fields from them
     * and CancelAction can tell whether a filter is in force; null after resetFilter.
     */
    private static CustomFilterDetails filterDetails = null;
    /**
     * Highlight counterpart of filterDetails; CustomHighlightPredicate reads it each time a tree
     * row is tested, so replacing it changes what the installed highlighter matches.
     */
    private static HighlightDetails highlightDetails = null;
    /**
     * Highlighter most recently handed to the tree; kept so the next run or reset can pass it to
     * FilterAction.highlightAction as the old one.
     */
    private static Highlighter highlighter = null;
    /**
     * Used both by the filter run and by CustomHighlightPredicate, so both modes judge nodes by
     * the same name and report-type rules.
     */
    private FilterAction.FilterRules filterRules = new CustomFilterRules();
    
    // Main JPanel fields - filter details
    private JTextField byNameField;
    private JRadioButton startsWithButton;
    private JRadioButton containsButton;
    private JCheckBox caseSensitive;
    private JTextField reportFilterField;
    private ReportTypeChooser chooser;
    private JLabel workingLabel;
    
    // Highlight Color fields
    private JButton colorButton;
    /**
     * Picked color, defaulting to green; HighlightDetails copies it when built and the color
     * button's icon mirrors it.
     */
    private Color highlightColor = Color.GREEN;
    
    /**
     * Cancel button handler; the window-closing listener creates its own CancelAction instead of
     * using this one.
     */
    final CancelAction cancel = new CancelAction();
    /**
     * Held as a field so the name field's Enter key handler can call the same doAction as the OK
     * button.
     */
    final OkAction okAction = new OkAction();

    /**
     * Constructor.
     * 
     * @param frame		Parent frame.
     * @param bFilter	If true, run in filter mode, otherwise run in highlight mode.
     */
    public FilterWizard(Frame frame, boolean bFilter) {
        // Modal, so a caller that shows it blocks until the wizard is hidden; the title is set
        // once the mode is known.
        super(frame, "", true);
       
        this.bFilter = bFilter;
        sWizardType = this.bFilter?"Filter":"Highlight";
        setTitle(sWizardType + " Wizard");
        setIconImage( IconManager.getIcon( this.bFilter?IconEnum.FILTER_16:IconEnum.HIGHLIGHT_16 ).getImage() );
        
        initialize();
        
        // Assigned after initialize, so during construction the static reference still points at
        // any earlier wizard, or null.
        wizard = this;
    }

    /**
     * Called to clear the current highlight from the node tree.
     */
    public static void resetHighligher() {
    	highlightDetails = null;
        // The current highlighter is passed as the old one with null as the replacement, and only
        // then is the field nulled, so highlightAction still receives the instance previously
        // handed to the tree.
        FilterAction.highlightAction(RiskPak.getTree(), highlightDetails, highlighter, null);
        highlighter = null;
    }

    /**
     * Called to clear the filter from the node tree.
     */
    public static void resetFilter() {
        filterDetails = null;
        FilterAction.filterAction(RiskPak.getTree(), filterDetails);
    }

    /**
     * Initialize wizard - called on construction.
     */
    private void initialize() {
        // Order matters: initializeFieldValues writes into widgets made by initializeFields and
        // creates the chooser, which getMiddlePanel inside initializeGUI needs.
        initializeFields();
        initializeFieldValues(  bFilter?filterDetails:highlightDetails  );
        initializeGUI();
        
        setLocationRelativeTo(getOwner());
    }


    /**
     * Initialize the display fields.
     */
    protected void initializeFields() {
        byNameField = new JTextField();
        // Releasing Enter in the name field runs the OK logic directly; unlike the OK button, this
        // path skips the report-type map update in OkAction.actionPerformed.
        byNameField.addKeyListener(
        		new KeyAdapter() {
        			@Override
        			public void keyReleased(KeyEvent event) {
        				if( event.getKeyChar()=='\n' ) {
        					okAction.doAction();
        				}
        		    }
        		}	
        	);
        
        startsWithButton = new JRadioButton("Starts With");
        containsButton = new JRadioButton("Contains");
        // Grouping makes the two match modes mutually exclusive; starts-with is the default.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(startsWithButton);
        buttonGroup.add(containsButton);
        startsWithButton.setSelected(true);
        
        caseSensitive = new JCheckBox("Case Sensitive");
        
        // Only highlight mode creates the color button, so colorButton stays null in filter mode
        // and each use of it sits behind a highlight-mode check or the button itself.
        if( !bFilter ) {
        	colorButton = new JButton( new ColorIcon(highlightColor) );
            colorButton.addActionListener( new ColorChooserAction(this) );
        }
        
        workingLabel = new JLabel(sWizardType + "ing has begun - this might take several moments." );
        // Hidden until OK starts applying criteria; doAction shows it and the queued work hides it
        // again on success or failure.
        workingLabel.setVisible(false);
    }
    
    /**
     * Initialize the field values.
     * 
     * @param filterDetails	The filter details, if null the fields should be blank.
     */
    protected void initializeFieldValues( CustomFilterDetails filterDetails ) {
    	// The chooser is built once and later reset in place, so Clear All keeps the chooser panel
    	// already placed in the layout; the preselection is the saved report types or an empty
    	// list.
    	List<String> availableReportNames = ReportApi.getInstance().getAvailableReportNames(true);
        if( chooser==null )
        	chooser = new ReportTypeChooser(
        	                null,
        	                "Report Types",
        	                availableReportNames,
        	                (filterDetails==null ? new ArrayList<String>() : filterDetails.getReportTypes())
                        );
        else
        	chooser.resetValues(availableReportNames, (filterDetails==null ? new ArrayList<String>() : filterDetails.getReportTypes()));
        
    	// Null details, from a first open in this mode or from Clear All, blank the name criteria
    	// and restore the defaults; the highlight color is left as it is.
    	if( filterDetails==null ) {
    		byNameField.setText("");
    		startsWithButton.setSelected(true);
    		caseSensitive.setSelected(false);
    		return;
    	}
    		
        byNameField.setText( filterDetails.getFilterString() );
        if( filterDetails.isStartsWith() )
            startsWithButton.setSelected(true);
        else
            containsButton.setSelected(true);
        caseSensitive.setSelected( filterDetails.isCaseSensitive() );

        // In highlight mode the details passed are the saved HighlightDetails, so the cast
        // recovers the color they captured and the button icon is updated to show it.
        if( !bFilter ) {
        	highlightColor = ((HighlightDetails)filterDetails).getHighlightColor();
        	((ColorIcon)colorButton.getIcon()).setColor(highlightColor);
        	repaint();
        }
    }
    
    /**
     * Initialize the display GUI, setting content, size and close behaviour.
     */
    protected void initializeGUI() {
    	GuiUtilities.setSystemLookAndFeel();
        this.toFront();
        setContentPane(getJPanel());
        // Highlight mode is taller because getJPanel adds the color options row.
        setPreferredSize(new Dimension(660, bFilter?400:450));
        setMinimumSize(new Dimension(475, bFilter?400:435));
        pack();
        setResizable(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // The closing listener runs the cancel logic so toolbar and menu states are set however
        // the window is dismissed; DISPOSE_ON_CLOSE then disposes it.
        addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent e) {
                new CancelAction().actionPerformed(null);
            }

        });
    }

    /**
     * Get the primary GUI panel.
     * 
     * @return	The JPanel Swing component.
     */
    protected JPanel getJPanel() {
        JPanel masterPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbcMaster = new GridBagConstraints();
        int y = 0;
        
        gbcMaster.gridx = 0;
        // Rows stack top to bottom: name criteria, report types, the highlight options in
        // highlight mode, then the buttons.
        gbcMaster.gridy = y++;
        gbcMaster.weightx = 1;
        gbcMaster.weighty = 0;
        gbcMaster.fill = GridBagConstraints.BOTH;
        gbcMaster.insets = new Insets(5, 5, 5, 5);
        masterPanel.add(getTopPanel(), gbcMaster);

        gbcMaster.gridy = y++;
        // Only the report-type row takes extra height, so resizing the dialog grows the chooser.
        gbcMaster.weighty = 1;
        masterPanel.add(getMiddlePanel(), gbcMaster);

        gbcMaster.weighty = 0;
        if( !bFilter ) {
            gbcMaster.gridy++;
            masterPanel.add(getHighlightPanel(), gbcMaster);
        }
        
        // Here gridy is 2 in filter mode, or 3 when the highlight row took 2.
        gbcMaster.gridy++;
        masterPanel.add(getButtonPanel(), gbcMaster);

        return masterPanel;
    }

    /**
     * Top panel containing name filter rules.
     * 
     * @return	A JPanel Swing component.
     */
    protected JPanel getTopPanel() {
        DisplayGroup displayGroup = new DisplayGroup(sWizardType + " by Name");
        JPanel containerPanel = displayGroup.getGUIPanel();

        GridBagConstraints gbcPanel = new GridBagConstraints();
        gbcPanel.gridx = 0;
        gbcPanel.gridy = 0;
        gbcPanel.weightx = 0;
        gbcPanel.weighty = 0;
        // The name field spans all three columns above the two radio buttons and the check box.
        gbcPanel.gridwidth = 3;
        gbcPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcPanel.fill = GridBagConstraints.HORIZONTAL;
        gbcPanel.insets = new Insets(0, 0, 3, 5);
        containerPanel.add(byNameField, gbcPanel);
        
        gbcPanel.gridy = 1;
        gbcPanel.gridwidth = 1;
        containerPanel.add(startsWithButton, gbcPanel);
        gbcPanel.gridx = 1;
        containerPanel.add(containsButton, gbcPanel);
        gbcPanel.gridx = 2;
        // The last column absorbs spare width and anchors right, pushing Case Sensitive to the
        // panel's right edge.
        gbcPanel.weightx=1;
        gbcPanel.fill = GridBagConstraints.NONE;
        gbcPanel.anchor = GridBagConstraints.NORTHEAST;
        containerPanel.add(caseSensitive, gbcPanel);
        
        // The group's pane is wrapped in a new GridBagLayout panel, reusing the constraints from
        // the last cell with fill reset to horizontal.
        JPanel childPanel = displayGroup.getGUIPane(true);
        childPanel.setOpaque(false);
        JPanel panel = new JPanel(new GridBagLayout());
        gbcPanel.fill = GridBagConstraints.HORIZONTAL;
        gbcPanel.anchor = GridBagConstraints.NORTHWEST;
        panel.add(childPanel, gbcPanel);
        return panel;
    }
    
    /**
     * Highlight panel to select the highlight color.
     * 
     * @return	A JPanel Swing component.
     */
    protected JPanel getHighlightPanel() {
        DisplayGroup displayGroup = new DisplayGroup(sWizardType + " Options");
        JPanel containerPanel = displayGroup.getGUIPanel();

        GridBagConstraints gbcPanel = new GridBagConstraints();
        gbcPanel.gridx = 0;
        gbcPanel.gridy = 0;
        gbcPanel.weightx = 0;
        gbcPanel.weighty = 0;
        gbcPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcPanel.fill = GridBagConstraints.HORIZONTAL;
        gbcPanel.insets = new Insets(4, 0, 3, 5);
        containerPanel.add(new JLabel("Highlight Color:      "), gbcPanel);
        
        gbcPanel.gridx = 1;
        gbcPanel.insets = new Insets(0, 0, 3, 5);
        containerPanel.add(colorButton, gbcPanel);
        
        gbcPanel.gridx = 2;
        gbcPanel.weightx = 1;
        // Empty label absorbs spare width so the label and color button stay at the left.
        containerPanel.add(new JLabel(""), gbcPanel);
       
        JPanel childPanel = displayGroup.getGUIPane(true);
        childPanel.setOpaque(false);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(childPanel, gbcPanel);
        return panel;
    }
    
    /**
     * Middle panel containing report type rules.
     * 
     * @return	A JPanel Swing component.
     */
    protected JPanel getMiddlePanel() {
        DisplayGroup displayGroup = new DisplayGroup(sWizardType + " by Report Type");
        JPanel containerPanel = displayGroup.getGUIPanel();

        GridBagConstraints gbcPanel = new GridBagConstraints();
        gbcPanel.gridx = 0;
        gbcPanel.gridy = 0;
        gbcPanel.weightx = 0;
        gbcPanel.weighty = 0;
        gbcPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcPanel.fill = GridBagConstraints.NONE;
        gbcPanel.insets = new Insets(3, 0, 3, 5);
        containerPanel.add(new JLabel("Search Criteria: "), gbcPanel);
        
        reportFilterField = new JTextField();
        // Each key release narrows the chooser's left tree to report names matching the typed
        // text; it changes neither filterDetails nor highlightDetails.
        reportFilterField.addKeyListener(
        		new KeyAdapter() {
        			@Override
        			public void keyReleased(KeyEvent event) {
        				FilterAction.filterAction(chooser.getLeftTree(), new FilterAction.BasicFilterDetails(reportFilterField.getText()));
        		    }
        		}	
        	);
        gbcPanel.insets = new Insets(0, 0, 3, 5);
        gbcPanel.weightx = 1;
        gbcPanel.gridx = 1;
        gbcPanel.fill = GridBagConstraints.BOTH;
        containerPanel.add(reportFilterField, gbcPanel);

        gbcPanel.gridx = 0;
        gbcPanel.gridy = 1;
        gbcPanel.gridwidth = 2;
        gbcPanel.weighty = 1;
        // The chooser fills both columns of the second row and takes the extra height, with
        // weighty 1 and fill BOTH.
        containerPanel.add(chooser.getChooserPanel(), gbcPanel);
        
        JPanel childPanel = displayGroup.getGUIPane(true);
        childPanel.setOpaque(false);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(childPanel, gbcPanel);
        return panel;
    }
    
    /**
     * Button panel for the Clear All, OK and Cancel buttons.
     * 
     * @return	A JPanel Swing component.
     */
    protected JPanel getButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbcPanel = new GridBagConstraints();
        // Internal padding widens each button by 20 pixels.
        gbcPanel.ipadx = 20;

        JButton buttonClear = new JButton("Clear All");
        buttonClear.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                clearAllFields();
            }
        });

        JButton buttonOK = new JButton("OK");
        buttonOK.addActionListener(okAction);

        JButton buttonCancel = new JButton("Cancel");
        buttonCancel.addActionListener(cancel);

        int x = 0;

        gbcPanel.gridx = x++;
        gbcPanel.gridy = 0;
        gbcPanel.weightx = 0;
        gbcPanel.anchor = GridBagConstraints.WEST;
        gbcPanel.fill = GridBagConstraints.HORIZONTAL;
        panel.add(buttonClear, gbcPanel);

        // Two weighted empty labels on either side of the working label center it between Clear
        // All and the OK and Cancel buttons.
        gbcPanel.gridx = x++;
        gbcPanel.weightx = 1;
        panel.add(new JLabel(""), gbcPanel);

        gbcPanel.gridx = x++;
        gbcPanel.weightx = 0;
        panel.add(workingLabel, gbcPanel);

        gbcPanel.gridx = x++;
        gbcPanel.weightx = 1;
        panel.add(new JLabel(""), gbcPanel);
        
        gbcPanel.gridx = x++;
        gbcPanel.weightx = 0;
        panel.add(buttonOK, gbcPanel);

        gbcPanel.gridx = x++;
        gbcPanel.weightx = 0;
        panel.add(buttonCancel, gbcPanel);

        return panel;
    }

    /**
     * Call initializeFieldValues(null) to blank out the fields.
     */
    private void clearAllFields() {
        // Blanks the name criteria and the chooser selection only; stored details and the tree
        // stay unchanged until OK is pressed.
        initializeFieldValues(null);
        repaint();
    }

    /**
     * Class describing the Highlight Details.
     * This class extends the filter so that the filter and highlight can share similar controls.
     * 
     */
    private class HighlightDetails extends CustomFilterDetails {
    	/**
    	 * Color captured at construction from the wizard's highlightColor, so later picks in the
    	 * color chooser do not change details already stored.
    	 */
    	private Color color;
    	
        public HighlightDetails() {
            super();
            color = highlightColor;
        }
        public Color getHighlightColor() { return color; }
    }
    
    /**
     * Class describing the Filter Details (from the various GUI controls).
     *  
     */
    private class CustomFilterDetails implements FilterAction.FilterDetails {
        /**
         * Snapshot filled by the constructor from the dialog's widgets, so stored details stay
         * fixed while the user edits the form again.
         */
        private String byNameText;
        private boolean bStartsWith;
        private boolean bCaseSensitive;
        private List<String> listReportTypes;

        /*
         * Constructor.
         */
        public CustomFilterDetails() {
            // Inner class reading the enclosing dialog's widgets, so it can only be built after
            // initializeFields and the chooser exist.
            byNameText = byNameField.getText();
            bStartsWith = startsWithButton.isSelected();
            bCaseSensitive = caseSensitive.isSelected();
            listReportTypes = chooser.getSelectedValues();
        }
        
        @Override
		public String getFilterString() { return byNameText; }
        
        public boolean isCaseSensitive() { return bCaseSensitive; }
        public boolean isStartsWith() { return bStartsWith; }
        
        public List<String> getReportTypes() { return listReportTypes; }

        /*
         * Check to see if the filter is empty - i.e. no filter options have been selected.
         */
        @Override
        public boolean isEmpty() {
            // Empty only when both the name text and the report-type selection are empty; the case
            // and match-mode settings alone do not count as criteria.
            return byNameText.isEmpty() && listReportTypes.isEmpty();
        }
    }
    
    /**
     * This class describes all the rules to include/exclude tree nodes from the filter.
     * 
     */
    public class CustomFilterRules implements FilterAction.FilterRules {
        @Override
		public boolean applyRules(DefaultMutableTreeNode node, FilterAction.FilterDetails details) {
        	CustomFilterDetails filterDetails = (CustomFilterDetails)details;
            String sNodeName = node.toString();

            String sFilterAgainst = filterDetails.getFilterString();
            List<String> listReportTypes = filterDetails.getReportTypes();
            // An empty criterion matches every node, and a node passes only when both flags end up
            // true; for example, name "ab" with no report types keeps just the nodes whose names
            // match "ab".
            boolean bNameMatches = sFilterAgainst.isEmpty();
            boolean bTypeMatches = listReportTypes.isEmpty();
            
            // Start with the filter criteria
            if (!bNameMatches) {
                // Case and match mode come from the dialog's current widgets, not the flags stored
                // in details; without Case Sensitive both sides are upper-cased, so "ab" in
                // Contains mode matches a node named "XAbc" as "XABC" contains "AB".
                if (!caseSensitive.isSelected()) {
                    sFilterAgainst = sFilterAgainst.toUpperCase();
                    sNodeName = sNodeName.toUpperCase();
                }

                if (startsWithButton.isSelected()) {
                    bNameMatches = sNodeName.startsWith(sFilterAgainst);
                }
                else {
                    bNameMatches = sNodeName.contains(sFilterAgainst);
                }
            }

            // Now do the filter for the report type
            if( !bTypeMatches ) {
                // Once any report type is selected, only configuration nodes can match: their
                // report type is looked up through ConfigurationApi by the LightNode id and must
                // be one of the selected names.
                CustomDefaultMutableTreeNode customNode = (CustomDefaultMutableTreeNode)node;
                if( customNode.getType().equals(FileExtension.CONFIGURATION) ) {
                	LightNode ln = customNode.getUserObject();
                	String sReportType = ConfigurationApi.getInstance().getReportType(ln.getId());
                	bTypeMatches = listReportTypes.contains(sReportType);
                }
                else {
                    // Any other node type fails the report-type check whenever report types are
                    // selected.
                    bTypeMatches = false;
                }
            }

            // Return true if both criteria hold
            return (bNameMatches && bTypeMatches);
        }
    }
    
    /**
     * Provides a highlight predicate to be used by the tree to highlight certain nodes.
     * 
     */
    private class CustomHighlightPredicate implements HighlightPredicate {
        @Override
		public boolean isHighlighted(Component panel, ComponentAdapter adapter) {
            // Called per tested row; it applies the shared rules to the static highlightDetails,
            // so a row is colored exactly when it would pass those criteria as a filter.
            CustomDefaultMutableTreeNode node = (CustomDefaultMutableTreeNode) adapter.getValue();
            return filterRules.applyRules(node, highlightDetails);
        }
    }
    
    /**
     * OK Action to be executed for when the 'OK' button is pressed.
     * 
     */
    private class OkAction implements ActionListener {
    	@Override
		public void actionPerformed(ActionEvent e) {
    		doAction();
            // After doAction, a non-empty report-type selection triggers
            // ReportApi.updateReportTypeMap; the check reads the chooser again rather than the
            // stored details.
            if( !chooser.getSelectedValues().isEmpty() )
            	ReportApi.getInstance().updateReportTypeMap();
    	}

        /**
         * Called to perform the 'OK' action - allows function to be called separately from the OK button.
         */
        public void doAction() {
            // No name text and no report types means no criteria, so the user is asked to confirm
            // before the current filter or highlight is cleared.
            if (byNameField.getText().isEmpty() && new CustomFilterDetails().isEmpty()) {
                int choice = JOptionPane.showConfirmDialog(wizard,
                                                           "Warning - No " + FilterWizard.this.sWizardType + " Criteria Specified!",
                                                           "Warning - Missing " + FilterWizard.this.sWizardType + " Criteria",
                                                           JOptionPane.OK_CANCEL_OPTION,
                                                           JOptionPane.WARNING_MESSAGE);
                
                // Closing the prompt without choosing counts as Cancel.
                if( choice != JOptionPane.OK_OPTION )
                	return;

                // Confirming empty criteria clears whatever this mode applied and hides the dialog
                // without running the rules.
                if(bFilter)
                    resetFilter();
                else
                	resetHighligher();
                setVisible(false);
                return;
            }

            // Made visible before the work is queued; the queued work hides it again on success or
            // failure.
            workingLabel.setVisible(true);
            // The wizard is disabled while the worker runs so input cannot start a second run. The
            // worker hides it on success and re-enables it only if applying fails.
            wizard.setEnabled(false);
            wizard.repaint();
            
            // Though a Thread, this is never started: invokeLater runs its run method on the event
            // dispatch thread, so the rules are applied there and the Swing calls inside are made
            // on that thread.
            Thread workerThread = new Thread() {
                @Override
                public void run() {
                    try {
                    	if( bFilter ) {
	                        // The static details are replaced before filterAction is called, so
	                        // they hold the new criteria even when the call then throws.
	                        filterDetails = new CustomFilterDetails();
	                        FilterAction.filterAction(
	                        		RiskPak.getTree(),
	                        		filterDetails,
	                        		filterRules
		        	            );
                    	}
                    	else {
                    		highlightDetails = new HighlightDetails();
        	                // The previous highlighter is kept so highlightAction receives it
        	                // alongside the new one, which sets matching rows' foreground to
        	                // highlightColor with a null background.
        	                Highlighter oldHighlighter = highlighter;
                            highlighter = new ColorHighlighter(new CustomHighlightPredicate(), null, highlightColor);

        	                FilterAction.highlightAction(
        	                		RiskPak.getTree(),
        	                		highlightDetails,
        	                		oldHighlighter,
        	                		highlighter
	        	            );
                    	}

                        // These Swing calls run on the event dispatch thread. If an exception is
                        // thrown, the dialog is re-enabled and the error is shown.
                        workingLabel.setVisible(false);
	                    setVisible(false);
                    }
                    catch(Exception e) {
                        // On failure the dialog stays open and enabled with its fields intact, so
                        // the user can adjust the criteria and retry; the static details already
                        // hold the attempted criteria.
                        e.printStackTrace();
                        workingLabel.setVisible(false);
                        wizard.setEnabled(true);
                        JOptionPane.showMessageDialog(wizard,
                                                      sWizardType + " could not be applied: " + e.getMessage(),
                                                      sWizardType + " Error",
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
            };
            // Queues the work behind pending events, so doAction returns before the rules are
            // applied.
            SwingUtilities.invokeLater(workerThread);
        }
    }

    /**
     * Handler for cancel button.
     * 
     */
    private class CancelAction implements ActionListener {
        public void doAction() {
            // The mode's toolbar toggle, clear button and clear menu item are selected or enabled
            // only when that mode's stored details exist and are not empty.
            boolean bHasFilter = false;
            if( bFilter ) {
                if( filterDetails != null && !filterDetails.isEmpty() )
                    bHasFilter = true;
                RiskPak.toolBar.filterButton.setSelected(bHasFilter);
            	RiskPak.toolBar.clearFilterButton.setEnabled(bHasFilter);
            	RiskPak.menu.clearFilterMenuItem.setEnabled(bHasFilter);
            }
            else {
                if( highlightDetails != null && !highlightDetails.isEmpty() )
                    bHasFilter = true;
                RiskPak.toolBar.highlightButton.setSelected(bHasFilter);
                RiskPak.toolBar.clearHighlightButton.setEnabled(bHasFilter);
                RiskPak.menu.clearHighlightMenuItem.setEnabled(bHasFilter);
            }
            // Hides rather than disposes; closing the window still disposes the dialog through
            // DISPOSE_ON_CLOSE.
            setVisible(false);
        }

    	@Override
		public void actionPerformed(ActionEvent e) {
            doAction();
    	}
    }
    
	/**
	 * Action to select the color from the color chooser.
	 */
	public class ColorChooserAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private Component component;

	    ColorChooserAction(Component component) {
	        super("Color Chooser...");
	        this.component = component;
	    }
		
		@Override
		public void actionPerformed(ActionEvent e) {
	        // showDialog returns null when the color chooser is cancelled, so the current color is
	        // then kept.
	        Color color = JColorChooser.showDialog(component, "Highlight Color", highlightColor);
	        
	        if( color!=null ) {
	        	highlightColor = color;
	        	((ColorIcon)colorButton.getIcon()).setColor(highlightColor);
	        }
	        
	        // The component is the wizard passed in initializeFields, so repainting it redraws the
	        // color button with its updated icon.
	        component.repaint();
		}
	}

}
