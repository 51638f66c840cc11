/*
 * Builds the Swing editor for one Configuration and reads it back. Construction fills in missing
 * output and process info, looks up the parent display name and the report template, and creates
 * the output panel. getGUI then lays out a title, the configuration field panel and, when given a
 * save listener, the output summary. Later, parseGUI copies every field's value back into the
 * configuration and reports whether anything changed. The field list is filled only when the
 * configuration panel is first built, so parseGUI and verifyCfgs see no fields until getGUI has
 * run.
 */
package com.fennerix.risk.common.ui.misc;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ExtensionApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.Displayable;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.ProcessInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Displays configuration GUI
 */
public class DisplayableObject {
    /**
     * Holds one entry per template requirement, added by getConfigurationPanel, and stays empty
     * until the GUI is built.
     */
    private List<DisplayField> displayFieldList = null;
    private Configuration configuration;
    /**
     * Caches the panel. Once it is set it is returned as is, so later getGUI calls reuse the first
     * call's edit mode and look and feel.
     */
    private JPanel cfgPanel = null;
    private ConfigurationTemplate cfgTemplate;
    private OutputPanel outputPanel;
    private String sParentDispName;
    /**
     * Handed to each field when the configuration panel is first built; getGUI sets it just before
     * that happens.
     */
    private Date analysisDate = null;
    /**
     * Passed as the second argument to each field's setValue.
     */
    private boolean bImport = false;

    public DisplayableObject(final Configuration configuration) {
    	init(configuration);
    }

    public DisplayableObject(final Configuration configuration, boolean bImp) {
    	bImport = bImp;
    	init(configuration);
    }

    private void init(final Configuration configuration) {
        this.configuration = configuration;
        // Missing output and process info are replaced with empty objects before OutputPanel is
        // built from this configuration.
        if (!this.configuration.isSetOutput()) {
        	this.configuration.setOutput(new OutputInfo());
        }
        if (!this.configuration.isSetProcessInfo()) {
        	this.configuration.setProcessInfo(new ProcessInfo());
        }
        this.sParentDispName = ConfigurationApi.getInstance().getParentDisplayName(this.configuration);
        // The template may be null, in which case the configuration panel is left without fields.
        this.cfgTemplate = ReportApi.getInstance().getReportTemplate(configuration.getParentName());
        this.outputPanel = new OutputPanel(this.configuration, this.cfgTemplate);
        displayFieldList = new ArrayList<DisplayField>();
    }

    public String getParentName() {
    	return sParentDispName;
    }
    
    public JComponent getGUI(boolean bUsePlasticLF, boolean bEditMode) {
    	return getGUI(bUsePlasticLF, bEditMode, false, null, null);
    }

    public JComponent getGUI(boolean bUsePlasticLF, boolean bEditMode, boolean bHideBlankFields, Date valDate, ActionListener ppSaveLis) {
       // Stored before getConfigurationPanel runs, because that method hands the date to each
       // field it creates.
       analysisDate=valDate;
      
       //Report name title
       JPanel detailsPanel = new JPanel(new GridBagLayout());
       GridBagConstraints gb = new GridBagConstraints();
       gb.fill = GridBagConstraints.NONE;
       gb.anchor = GridBagConstraints.NORTH;
       // Row 0 holds the report title centred across all three columns, with 5 pixels below it.
       gb.gridx = 0; gb.gridy = 0; gb.gridwidth = 3; gb.insets = new Insets(0,0,5,0);

       JLabel reportNameLbl = new JLabel(this.sParentDispName);
       Font myFont = reportNameLbl.getFont();
       reportNameLbl.setFont(new Font(myFont.getFontName(), Font.BOLD, 14));
       detailsPanel.add(reportNameLbl, gb);
       
       //Configuration fields
       gb.fill = GridBagConstraints.HORIZONTAL;
       // The field panel occupies column 0 over rows 1 and 2 and takes the extra width, since its
       // weightx is 10 against 0 elsewhere.
       gb.weightx = 10; gb.gridx = 0; gb.gridwidth = 1; gb.gridheight = 2; gb.gridy = 1;
       detailsPanel.add(getConfigurationPanel(bUsePlasticLF, bEditMode), gb);  

       // The spacer in column 1 and the output summary in column 2 are added only when a save
       // listener is given.
       if (ppSaveLis != null) {
         gb.gridx = 1; gb.weightx = 0; gb.weighty = 0.0; gb.gridheight = 1; 
         JLabel spacer = new JLabel("    "); //used for spacing
         spacer.setOpaque(false); detailsPanel.add(spacer, gb);
         gb.gridx = 2; detailsPanel.add(outputPanel.getSummaryPanel(bUsePlasticLF, bHideBlankFields, ppSaveLis), gb);        
       }

       //filler below the fields
       gb.insets = new Insets(0,0,0,0); gb.gridheight = 1; gb.weightx = 0.0; gb.weighty = 1;
       // Row 3 takes all the extra height (weighty 1), which keeps the rows above it at the top.
       gb.gridx = 0; gb.gridy =3; gb.fill = GridBagConstraints.BOTH;
       JPanel emptyLeft = new JPanel();
       emptyLeft.setOpaque(false);
       detailsPanel.add(emptyLeft, gb);        
      
       detailsPanel.setMinimumSize(new Dimension(400,300));
       detailsPanel.setBackground(PaintedTitledBorder.outerColor);
       JScrollPane sp = null;
       // With the plastic look the panel is scrolled directly. Otherwise it is made transparent
       // and wrapped in a task pane container inside a panel that stretches both ways.
       if (bUsePlasticLF) {
    	 sp = new JScrollPane(detailsPanel);
       }
       else {
    	 detailsPanel.setOpaque(false);
    	 JPanel internalPanel = new JPanel(new GridBagLayout());
    	 GridBagConstraints gb2 = new GridBagConstraints();
    	 gb2.fill = GridBagConstraints.BOTH;
    	 gb2.anchor = GridBagConstraints.NORTHWEST;
    	 gb2.weightx = 1; gb2.weighty = 1;
    	 JXTaskPaneContainer tpc = new JXTaskPaneContainer();
    	 tpc.add(detailsPanel);
    	 internalPanel.add(tpc, gb2);
    	 internalPanel.setOpaque(false);
    	 sp = new JScrollPane(internalPanel);
       }
       
       sp.getPreferredSize();

       return sp;
    }

    public JComponent getOutputPanel(boolean bUsePlasticLF, boolean bHideBlankFields, ActionListener saveListener) {
    	return outputPanel.getDetailsPanel(bUsePlasticLF, bHideBlankFields, saveListener);
    }
  
    /**
     * Builds the configuration field panel once and reuses it afterwards
     */
    private JPanel getConfigurationPanel(boolean bUsePlasticLF, boolean bEditMode) {
    	if (cfgPanel == null) {
    	  cfgPanel = new JPanel(new GridBagLayout());
    	  Displayable displayable = new Displayable();
    	  if (this.cfgTemplate != null) {
    	    try {
    	      for (ConfigurationRequirement cr : this.cfgTemplate.getConfigurationRequirements()) {
    		    // For each requirement, the field is attached to this object, given its GUI, the
    		    // analysis date and then its value from the configuration, and it is enabled only
    		    // in edit mode.
    		    DisplayField currentDisplayField = displayable.getDisplayField(cr);
    		    currentDisplayField.setDisplayParent(this);
    		    currentDisplayField.addGUI();
    		    currentDisplayField.setAnalysisDate(analysisDate);
                currentDisplayField.setValue(ConfigurationApi.getInstance().getField(this.configuration, cr.getFieldType(), cr.getFieldName()), bImport);
    		    currentDisplayField.setEnabled(bEditMode);
    		    displayFieldList.add(currentDisplayField);
    	      }
    	      GridBagConstraints gb = new GridBagConstraints();
    	      gb.gridwidth = GridBagConstraints.REMAINDER; gb.fill = GridBagConstraints.HORIZONTAL;
    	      gb.anchor = GridBagConstraints.NORTHWEST;
    	      gb.weightx = 1; gb.weighty = 1;
    	      // Groups are read from the same Displayable after all fields exist, and each one is
    	      // followed by a blank label as a spacer.
    	      for (DisplayGroup dg : displayable.getDisplayGroups()) {
    		    cfgPanel.add(dg.getGUIPane(bUsePlasticLF), gb);
                JLabel spacer = new JLabel(" ");
                spacer.setOpaque(false); cfgPanel.add(spacer, gb);
    	      }
    	    }
    	    catch(Exception ex) {
    	      // An exception ends the loop and is only printed. Fields created before it stay in
    	      // displayFieldList, but no group is added to the panel.
    	      System.out.println("Error Encountered in Cfg Panel: " + ex.getLocalizedMessage());
    	    }
    	  }
    	  cfgPanel.setOpaque(false);
    	}
    	return cfgPanel;
    }

    public List<DisplayField> getDisplayFields() {
    	return this.displayFieldList;
    }

    public boolean parseGUI() {
    	return parseGUI(false);
    }
    
    public boolean parseGUI(boolean bSaveCycle) {
    	boolean bModify = false;
    	for (DisplayField df: this.displayFieldList) {
    	  // The loop never stops early, so every field is written back even after a change has
    	  // been found.
    	  if (ConfigurationApi.getInstance().setFieldValue(this.configuration, df.getType(), df.getName(), df.getExtraInfo(), df.getValue(bSaveCycle))) {
    		bModify = true;
    	  }
    	}
    	
    	//Check for Custom Extension Change
    	if (ExtensionApi.hasExtensionChanged(configuration)){
    		bModify = true;
    	}
    	
    	//check the output fields
    	if (outputPanel.parseGUI()) {
    		bModify = true;
    	}
      
    	return bModify;
    }
 
    public DisplayFieldResults verifyCfgs(boolean bMissing, boolean bOut, Component comp) {
    	// Each field adds its findings to this one result object, and the output panel then adds
    	// its own.
    	DisplayFieldResults dfr = new DisplayFieldResults(configuration.getName(), comp);
    	for (DisplayField df : displayFieldList) {
          df.verifyValue(dfr, bMissing);
        }
        //verify output fields
    	outputPanel.verifyCfgs(dfr, bOut);

    	return dfr;
    }

    public DisplayFieldResults verifyCfgs(boolean bOut, Component comp) {
    	// Runs the full check with both bMissing and bOut set to false, whatever bOut is passed.
    	return verifyCfgs(false, false, comp);
    }    
}
