/*
 * Builds a summary section where the user picks a pre-process and a post-process script, each
 * shown in a read-only text field with a Browse button. The button and a double-click on the field
 * both go through one BrowseListener, which opens ProcessScriptWizard and stores the result in the
 * preProcess or postProcess field. Those fields start as the values held by processInfo and reach
 * it again only when parseGUI is called, so callers build the panel, let the user browse, then
 * call parseGUI.
 */
package com.fennerix.risk.common.ui.misc;

import com.fennerix.embedded.application.EnumScriptCategory;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.wizards.ProcessScriptWizard;
import com.fennerix.risk.service.EnumToolTip;
import com.fennerix.risk.service.ProcessInfo;
import com.fennerix.risk.service.ProcessScript;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTaskPane;

/**
 * Process Panel
 */
public class ProcessPanel {

  /**
   * The object being edited; only the constructor reads it and only parseGUI writes to it.
   */
  private ProcessInfo processInfo;
  /**
   * Current selections; null means no script is chosen and shows as an empty text field.
   */
  private ProcessScript preProcess;
  private ProcessScript postProcess;

  /**
   * Constructor
   * 
   * @param processInfo
   *            Process Information
   */
  public ProcessPanel(ProcessInfo processInfo) {
    this.processInfo = processInfo;

    // Kept apart from processInfo so that wizard choices stay pending until parseGUI.
    preProcess = this.processInfo.getPreProcess();
    postProcess = this.processInfo.getPostProcess();
  }
  
  /**
   * Create PreProcess and PostProcess panels for summary
   * @param isMac Mac layout parameter
   * @return Panel display
   */
  public JPanel getSummaryPanel(boolean isMac) {
    // isMac picks a plain JPanel with a painted border; otherwise a JXTaskPane holds the grid.
    JPanel bidContainer = createContainerPanel(isMac, "Business Process Extensions");    

    // Three columns: label, stretching text field, Browse button; row 1 holds a full-width
    // separator.
    JPanel panel = new JPanel(new GridBagLayout()); 
    panel.setOpaque(false);
    bidContainer.add(panel);
    
    // Top section
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;    
    c.gridx = 0;
    c.gridy = 0;

    // Browse for pre-process
    JLabel label = new JLabel("Pre-Process:");
    label.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PRE_PROCESS));
    panel.add(label, c);

    JTextField txtField = new JTextField(preProcess != null ? preProcess.getScriptName() : "");
    txtField.setCaretPosition(0); // Shows 'start' of script class names
    txtField.setEditable(false);
    txtField.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PRE_PROCESS));
    // Shared by the double-click handler and the button, so both routes update the same field and
    // text box.
    final BrowseListener preProcessBrowse = new BrowseListener(true, txtField);

    // Double-click opens dialog box
    txtField.addMouseListener(new MouseAdapter() { 
      public void mouseClicked(MouseEvent e) {
        // Single clicks are ignored; only a double-click opens the wizard.
        if (e.getClickCount() == 2) {
          preProcessBrowse.doAction((JComponent) e.getSource());
        }
      }
    });
    // Giving the text field the only non-zero weight hands it all extra horizontal space.
    c.weightx = 1.0;
    c.gridx = 1;
    panel.add(txtField, c);
    c.gridx = 2;
    c.weightx = 0.0;
    // The button keeps its preferred size instead of stretching.
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
      
    JButton browseButton = new JButton("Browse"); 
    browseButton.addActionListener(preProcessBrowse);
    browseButton.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PRE_PROCESS));
    panel.add(browseButton, c);
  
    // Separator
    c.weightx = 0.0;
    c.gridx = 0;
    c.gridy = 1;
    // Spans all three columns, with 10 pixels of space above and below.
    c.gridwidth = 3;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;    
    c.insets = new Insets(10, 0, 10, 0);
    panel.add(new JSeparator(), c);
    c.gridx = 0;
    c.gridy = 2;
    // Reset so the post-process row lays out like row 0; left as they were, the label would span
    // three columns with padding.
    c.gridwidth = 1;
    c.insets = new Insets(0, 0, 0, 0);
    
    // Browse for post-process
    label = new JLabel("Post-Process: ");
    label.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_POST_PROCESS));
    panel.add(label, c);

    c.weightx = 1.0;
    c.gridx = 1;
    txtField = new JTextField(postProcess != null ? postProcess.getScriptName() : "");
    txtField.setCaretPosition(0); // Shows 'start' of script class names
    txtField.setEditable(false);
    txtField.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_POST_PROCESS));
    final BrowseListener postProcessBrowse = new BrowseListener(false, txtField);

    txtField.addMouseListener(new MouseAdapter() { 
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          postProcessBrowse.doAction((JComponent) e.getSource());
        }
      }
    });
    panel.add(txtField, c);
    c.gridx = 2;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
      
    browseButton = new JButton("Browse"); 
    browseButton.addActionListener(postProcessBrowse);
    browseButton.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_POST_PROCESS));
    panel.add(browseButton, c);
    return bidContainer;
  }
  
  /**
   * Helper method to create a panel container (can be either a JPanel or JXTaskPane)
   * @param isMac True to create a simple JPanel
   * @param title Title to place for the container
   * @return the JPanel container
   */
  private JPanel createContainerPanel(boolean isMac, String title) {
    JPanel bidContainer = null;
    if (isMac) { 
      bidContainer = new JPanel();
      bidContainer.setBorder(new PaintedTitledBorder(title));
      // Matches the panel background to the shared outer colour around the filled interior.
      bidContainer.setBackground(PaintedTitledBorder.outerColor);
      bidContainer.setLayout(new BoxLayout(bidContainer, BoxLayout.Y_AXIS));
    } else { 
      bidContainer = new JXTaskPane();
      ((JXTaskPane)bidContainer).setTitle(title);
    }
    return bidContainer;
  }

  /**
   * Parse GUI and place the pre/post process scripts back into the process info
   * @return True if the process info was changed by the parse
   */
  public boolean parseGUI() {
    boolean recalcRequired = false;

    // If processInfo has a script and the local one is null or differs, it is overwritten; e.g.
    // stored A, user picks B gives setPreProcess(B), and clearing gives setPreProcess(null), each
    // returning true.
    if (processInfo.isSetPreProcess() && (preProcess == null || !processInfo.getPreProcess().equals(preProcess))) {
      processInfo.setPreProcess(preProcess);
      recalcRequired = true;
    } else if (!processInfo.isSetPreProcess() && preProcess != null) {
      processInfo.setPreProcess(preProcess);
      recalcRequired = true;
    }

    // Same two rules for the post-process script.
    if (processInfo.isSetPostProcess() && (postProcess == null || !processInfo.getPostProcess().equals(postProcess))) {
      processInfo.setPostProcess(postProcess);
      recalcRequired = true;
    } else if (!processInfo.isSetPostProcess() && postProcess != null) {
      processInfo.setPostProcess(postProcess);
      recalcRequired = true;
    }
    
    // True when either script was written back.
    return recalcRequired;
  }

  /**
   * Browse listener inner class
   */
  private class BrowseListener implements ActionListener {

    /**
     * Chooses which of the two outer fields this listener reads and replaces.
     */
    private boolean isPreProcess;
    private JTextField txtField;

    public BrowseListener(boolean isPreProcess, JTextField txtField) {
      this.isPreProcess = isPreProcess;
      this.txtField = txtField;
    }

    /**
     * Button route; the button becomes the wizard's parent component.
     */
    public void actionPerformed(ActionEvent e) {
      doAction((JComponent) e.getSource());
    }

    /**
     * Show the script wizard and update the text field with the chosen script
     */
    public void doAction(JComponent c) {
      if (isPreProcess) {
        // The current script is passed to the wizard, and whatever it returns, null included,
        // replaces it and refreshes the text.
        preProcess = ProcessScriptWizard.showDialog(c, EnumScriptCategory.OpsSvcTrade, preProcess);
        txtField.setText(preProcess == null ? "" : preProcess.getScriptName());
        txtField.setCaretPosition(0); // Shows 'start' of script class names
      } else { 
        // Post-process path, using the same script category as the pre-process path.
        postProcess = ProcessScriptWizard.showDialog(c, EnumScriptCategory.OpsSvcTrade, postProcess);
        txtField.setText(postProcess == null ? "" : postProcess.getScriptName());
        txtField.setCaretPosition(0); // Shows 'start' of script class names
      }
    }
  }
}
