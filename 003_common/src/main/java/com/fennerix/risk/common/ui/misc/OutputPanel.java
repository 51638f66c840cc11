/*
 * Builds the Swing editors for the output settings of a report configuration or a configuration
 * group, and writes the edited values back into the shared OutputInfo object. A compact summary
 * view offers one checkbox per output type. A details view stacks sections for saved output, ADS
 * output, Crystal template and preview image locations, number and date locale, and file
 * permissions, and most of them have a "use global" checkbox that fills the fields from the global
 * report settings. Output-type checkboxes update OutputInfo at once through an item listener,
 * while every other field is copied back only when parseGUI runs, which also reports whether
 * anything changed. verifyCfgs checks the same state for errors. The details panel must be built
 * before parseGUI or verifyCfgs can do more than handle output types, because both stop early
 * while its fields are null.
 */
package com.fennerix.risk.common.ui.misc;

import com.fennerix.openrisk.io.EnumFilePermissions;
import com.fennerix.openrisk.table.EnumFormatDouble;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.OutputMapType;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.ADSDirectoryChooserField;
import com.fennerix.risk.common.ui.fields.advanced.DirectoryChooserField;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.common.util.JTextFieldLimit;
import com.fennerix.risk.common.util.SeparatorListener;
import com.fennerix.risk.common.util.SettingsUtilities;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.EnumToolTip;
import com.fennerix.risk.service.GlobalReportSettings;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.SecurityInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Not a component itself: callers ask it for the summary and/or details panel and later call
 * parseGUI and verifyCfgs. All state lives in fields shared by the panel builders, the listeners
 * and the setEnabled overloads, so the builders must run before anything that reads those fields.
 */
public class OutputPanel
{
    /**
     * The OutputInfo being edited. Output-type checkboxes change its type collection immediately,
     * and parseGUI writes every other setting into it.
     */
    private OutputInfo output;
    /**
     * Shared by every output-type checkbox; its changed flag is what parseGUI reports for type
     * edits made in the summary view.
     */
    private OutputListener outputListener;
    /**
     * Null for groups and for configurations without a template; when present and it sets output
     * types, only the types it lists can be selected.
     */
    private ConfigurationTemplate       cfgTemplate = null;

    /**
     * True unless a template restricts the output types; ValidCheckBox reads it to decide which
     * boxes can ever be enabled.
     */
    boolean bAllOutputTypes = true;
    /**
     * Set only by the group constructor; it switches the file-name labels to "File Prefix" and
     * adds the report-specific-settings checkboxes.
     */
    boolean bCfgGroup = false;
    /**
     * For groups it starts as the inverse of isUseGeneralSettings and then follows the
     * report-specific checkboxes; while true, the group's output controls are disabled.
     */
    boolean bUseReportSettings = false;
    /**
     * Keeps its default of false in the group constructor, so in group mode the SaveADS type
     * checkbox is never enabled.
     */
    boolean bADSEnabled = false;

    private DirectoryChooserField dcfOutputPath;
    private ADSDirectoryChooserField adsOutputPath;
    private JTextField txtFileName;
    private JTextField txtADSFileName;
    private JLabel lblExampleName;
    private JLabel lblADSExampleName;
    private JLabel lblExampleNum;
    private JLabel lblExampleDate;
    private JCheckBox cbxReportType;
    private JCheckBox cbxDateStamp;
    private JCheckBox cbxTimeStamp;
    private JCheckBox cbxADSReportType;
    private JCheckBox cbxADSDateStamp;
    private JCheckBox cbxADSTimeStamp;
    /**
     * Filled by getSummaryPanel; setEnabled walks this list so that the type checkboxes follow the
     * panel's overall enabled state.
     */
    private List<ValidCheckBox> checkBoxList = new ArrayList<ValidCheckBox>();
    /**
     * Holds every report-specific checkbox made by createReportSpecificBox (summary, top and
     * bottom of details), so ticking any one of them ticks all of them.
     */
    private List<JCheckBox> reportSpecificList = new ArrayList<JCheckBox>();
    private JPanel savePanel;
    private JPanel adsPanel;
    private JPanel crystalPanel;
    private JPanel previewPanel;
    private JPanel separatorsPanel;
    private JPanel permissionsPanel;
    /**
     * Fetched at the start of getDetailsPanel. Every "use global" branch and global getter reads
     * it, so none of them may run before the details panel is built.
     */
    private GlobalReportSettings        globalSettings;
    /**
     * True only while getDetailsPanel runs. During that time the custom-directory getters return
     * an empty string instead of the global directory, so an output without its own path shows an
     * empty field when first displayed.
     */
    private boolean loading;
    private ProcessPanel processPanel;
    /**
     * Summary panel of processPanel; setEnabled enables it only when the API reports a dev
     * license.
     */
    private JPanel procPanel;

    // crystal
    private JCheckBox cbxUseGlobalCrystalDir;
    /**
     * Template directory text; in global mode it shows the global or API directory and is
     * disabled.
     */
    protected JTextField txtCrystalDir;
    /**
     * Template name, saved by parseGUI whatever the global-directory checkbox says.
     */
    protected JTextField txtCrystalName;

    // preview
    private JCheckBox cbxUseGlobalPreviewDir;
    /**
     * Preview image directory text; follows the global preview checkbox in the same way as the
     * Crystal directory.
     */
    protected JTextField txtImageDir;
    protected JTextField txtImageName;

    // locale
    private JCheckBox      cbxUseGlobalLocale;

    /**
     * The thousands and decimal fields are created inside the SeparatorListener call in
     * getLocalePanel and hold the custom separators.
     */
    private JTextField     txtThousands;
    private JTextField     txtDecimal;
    
    /**
     * Grouping and decimal separators of the API's number format, used whenever neither the output
     * nor the global settings store a separator. The cast requires getDecimalFormat to return a
     * DecimalFormat, otherwise construction fails with ClassCastException.
     */
    private DecimalFormatSymbols symbols = ((DecimalFormat)RiskApi.getInstance().getDecimalFormat()).getDecimalFormatSymbols();
    private JCheckBox cbxUseGlobalFormat;
    private JCheckBox cbxApplyFormat;
    /**
     * Offers every EnumFormatDouble value; parseGUI stores the selected item's getValue number.
     */
    private JComboBox cbFormat;
    private JTextField txtPrecision;
    private JTextField txtWidth;

    // permissions
    private JComboBox groupField;

    /**
     * Ticked when the output has no SecurityInfo; while ticked, the permission grid is disabled
     * and parseGUI removes any stored SecurityInfo.
     */
    private JCheckBox useDefaultPermissionsBox;
    
    private JCheckBox ownerReadBox;
    private JCheckBox ownerWriteBox;
    private JCheckBox ownerExecuteBox;

    private JCheckBox groupReadBox;
    private JCheckBox groupWriteBox;
    private JCheckBox groupExecuteBox;

    private JCheckBox publicReadBox;
    private JCheckBox publicWriteBox;
    private JCheckBox publicExecuteBox;
    
    // per-report overriding options
    private JCheckBox cbxUseGlobalOutput;
    /**
     * Counterpart of cbxUseGlobalOutput for the ADS destination; both are re-triggered by
     * setEnabled when their section is enabled.
     */
    private JCheckBox cbxUseGlobalADS;

    /**
     * Kept as fields so the preview and Crystal sections can be laid out after their directory
     * setters have run.
     */
    private JPanel pnlPreviewContent;
    private JPanel pnlCrystalContent;
    private JLabel lblCrystalDir;
    private JLabel lblImageDir;

    
    /**
     * Group mode: bAllOutputTypes and bADSEnabled keep their defaults, so every output type except
     * SaveADS can be selected. A group that does not use general settings starts with
     * report-specific settings ticked, which disables its own output controls.
     */
    public OutputPanel(ConfigurationGroup group)
    {
        output = group.getOutput();
        outputListener = new OutputListener(output);
        processPanel = new ProcessPanel(group.getProcessInfo());

        bCfgGroup = true;
        bUseReportSettings = !group.isUseGeneralSettings();
    }
    
    public OutputPanel(Configuration configuration, ConfigurationTemplate cfgTemplate)
    {
        output = configuration.getOutput();
        outputListener = new OutputListener(output);

        // determine if this panel should enable ALL outputs or limit its selection
        this.cfgTemplate = cfgTemplate;
        // A missing template, or one that does not set output types, leaves every type available.
        // This also guarantees that cfgTemplate is non-null whenever ValidCheckBox consults it.
        // ADS becomes available only when the API has ADS enabled and the template both sets and
        // enables ADS; without a template it stays off.
        bAllOutputTypes = (this.cfgTemplate == null || !this.cfgTemplate.isSetOutputTypes());

        // determine if the ADS option is enabled
        bADSEnabled = (RiskApi.getInstance().isADSEnabled() && (this.cfgTemplate != null && this.cfgTemplate.isSetADSEnabled() && this.cfgTemplate.isADSEnabled()));

        // initialize the process panel 
        processPanel = new ProcessPanel(configuration.getProcessInfo());
    }
    
    /**
     * Creates one of up to three synchronized report-specific checkboxes. On click it stores the
     * choice, disables this panel's output controls when report-specific settings apply or when
     * bEnabled is false, and copies the choice into every box in reportSpecificList. setSelected
     * fires no ActionEvent, so the copying does not trigger these listeners again.
     */
    private JCheckBox createReportSpecificBox(boolean bEnabled)
    {
        final JCheckBox reportSpecificBox = new JCheckBox("Use Report Specific Settings");
        reportSpecificBox.setOpaque(false);

        reportSpecificBox.setSelected(bUseReportSettings);
        reportSpecificBox.setEnabled(bEnabled);
        reportSpecificBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GROUP_USE_REPORT_SPECIFIC_SETTINGS));
        reportSpecificBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                bUseReportSettings = reportSpecificBox.isSelected();
                // Example: bEnabled true and the box ticked gives setEnabled(false), so every type
                // checkbox and every built section is greyed out.
                setEnabled(!bUseReportSettings && bEnabled);
                for (JCheckBox box : reportSpecificList)
                    box.setSelected(bUseReportSettings);
            }
        });

        // The mirroring depends on this registration; each call appends another box to the list.
        reportSpecificList.add(reportSpecificBox);
        return reportSpecificBox;
    }

    /**
     * Builds the output-type summary: one ValidCheckBox per OutputMapType stacked in one column,
     * followed for groups by spacer rows, a separator and the report-specific checkbox, then an
     * "Advanced Settings" link that is given advListener. bEnabled is the caller's editability and
     * is combined with the report-specific choice before the boxes are enabled.
     */
    public JPanel getSummaryPanel(boolean bStandalone, boolean bEnabled, ActionListener advListener)
    {
        // parent container
        JPanel cPnl = createTranslucentPanel();

        // types cpt. pane
        JPanel pnlTypes = createContainerPanel(bStandalone, "Report Output Types");

            // summary panel
            JPanel pnlSummary = createTranslucentPanel();
            pnlTypes.add(pnlSummary);

                // gui panel layout
                GridBagConstraints pGbl = new GridBagConstraints();
                pGbl.gridx = 0;
                pGbl.anchor = GridBagConstraints.WEST;

                int iY = 0;

                // Each box starts selected from the output's current types and is registered with
                // outputListener, so later clicks change OutputInfo immediately. iY gives each
                // type its own row.
                for (OutputMapType type : OutputMapType.values())
                {
                    ValidCheckBox cbx = new ValidCheckBox(type.getName(), type);
                    // SaveADS is enabled only when ADS is allowed for this panel;
                    // ValidCheckBox.setEnabled also masks any type the template excludes.
                    if (type.equals(OutputMapType.SaveADS))
                        cbx.setEnabled(bADSEnabled);

                    checkBoxList.add(cbx);

                    pGbl.gridy = iY++;
                    pnlSummary.add(cbx, pGbl);
                }
                
                // Groups: the type checkboxes are editable only while the group's own settings are
                // in use and the caller allows editing. Configurations simply follow bEnabled.
                if (bCfgGroup)
                {
                    JCheckBox cbxRS = createReportSpecificBox(bEnabled);
                    setEnabled(!bUseReportSettings && bEnabled);

                    // layout settings checkbox
                    pGbl.gridy = iY++;
                    // Two blank labels above and below the separator pad it vertically; each one
                    // takes its own grid row.
                    pnlSummary.add(new JLabel(" "), pGbl);
                    pGbl.gridy = iY++;
                    pnlSummary.add(new JLabel(" "), pGbl);
                    pGbl.gridy = iY++;
                    // From here the constraint stretches horizontally so that the separator spans
                    // the column; the checkbox added after it inherits the same fill.
                    pGbl.weightx = 1.0;
                    pGbl.fill = GridBagConstraints.HORIZONTAL;
                    pnlSummary.add(new JSeparator(JSeparator.HORIZONTAL), pGbl);
                    pGbl.gridy = iY++;
                    pnlSummary.add(new JLabel(" "), pGbl);
                    pGbl.gridy = iY++;
                    pnlSummary.add(new JLabel(" "), pGbl);
                    pGbl.gridy = iY++;
                    pnlSummary.add(cbxRS, pGbl);
                }
                else
                    setEnabled(bEnabled);

        // add to panel
        GridBagConstraints gbl = new GridBagConstraints();
        pGbl.gridx = 0;
        gbl.gridy = 0;
        cPnl.add(pnlTypes, gbl);

            // advanced settings link
            gbl.gridy++;
            gbl.weightx = 1.0;
            gbl.anchor = GridBagConstraints.CENTER;
            gbl.fill = GridBagConstraints.NONE;
            gbl.insets = new Insets(5, 0, 0, 0);
            
            // The link receives this panel as well as the listener; the listener is what switches
            // the caller to the details view.
            JLinkLabel cfgLink = new OutputLinkLabel("Advanced Settings &gt;&gt;", advListener, this);
            cfgLink.setOpaque(false);
            cPnl.add(cfgLink, gbl);

        // return panel
        return cPnl;
    }

    /**
     * Builds the full advanced view. It sets loading, fetches the global settings, then stacks the
     * process, note, saved output, ADS, Crystal, preview, locale and permissions sections in rows
     * counted by iY, with navigation links and, for groups, report-specific checkboxes at the top
     * and bottom. Standalone mode returns a plain scroll pane. Otherwise the stack is placed in a
     * JXTaskPaneContainer so the collapsible task panes render, and that container is wrapped in a
     * scroll pane.
     */
    public JComponent getDetailsPanel(boolean bStandalone, boolean bEnabled, ActionListener advListener)
    {
        JComponent panel;

        loading = true;
        // Must come before the section builders, because setOutputSettingsFields,
        // setCrystalDirectory and the locale and format setters all read globalSettings while the
        // sections are being built.
        globalSettings = RiskApi.getInstance().retrieveGlobalSettings();

        // parent container
        JPanel cPnl = createTranslucentPanel();

            // layout
            GridBagConstraints gbl = new GridBagConstraints();
            int iY = 0;
            gbl.gridx = 0;
            gbl.gridy = iY++;
            gbl.weightx = 0.0;
            gbl.fill = GridBagConstraints.NONE;
            gbl.insets = new Insets(5, 5, 5, 5);
    
                // configuration settings link
                JLinkLabel cfgLink = new OutputLinkLabel("&lt;&lt; Configuration Settings", advListener, this);
                cPnl.add(cfgLink, gbl);

        // The top report-specific checkbox sits in column 2 on the same row as the link, anchored
        // to the east edge.
        if (bCfgGroup)
        {
                gbl.gridx = 2;
                gbl.weightx = 0.0;
                gbl.anchor = GridBagConstraints.EAST;
                gbl.fill = GridBagConstraints.NONE;

                    // report specific settings checkbox (top)
                    JCheckBox cbxRS = createReportSpecificBox(bEnabled);
                    // On a first build savePanel is still null here, so this call only touches the
                    // type checkboxes; the sections get their state from the second call once they
                    // exist.
                    setEnabled(!bUseReportSettings && bEnabled);
                    cPnl.add(cbxRS, gbl);
                    
        }
        else
            setEnabled(bEnabled);
            
                // Each section spans all three columns, fills horizontally and takes the full
                // horizontal weight.
                gbl.insets = new Insets(5, 5, 5, 5);
                gbl.gridx = 0;
                gbl.gridwidth = 3;
                gbl.weightx = 1.0;
                gbl.fill = GridBagConstraints.HORIZONTAL;

                // process panel
                gbl.gridy = iY++;
                // Kept in procPanel so setEnabled can apply the dev-license rule to the process
                // section.
                procPanel = processPanel.getSummaryPanel(bStandalone);
                cPnl.add(procPanel, gbl);

            // important info message
            gbl.gridy = iY++;
            cPnl.add(getMessagePanel(bStandalone), gbl);

            // saved data panel
            gbl.gridy = iY++;
            // Each section is stored in a field because setEnabled(boolean) later enables or
            // disables every section as a whole.
            savePanel = getOutputPanel(bStandalone, bCfgGroup);
            cPnl.add(savePanel, gbl);

            // ADS panel
            gbl.gridy = iY++;
            adsPanel = getADSPanel(bStandalone, bCfgGroup);
            cPnl.add(adsPanel, gbl);
            
            // crystal panel
            gbl.gridy = iY++;
            crystalPanel = getCrystalPanel(bStandalone);
            cPnl.add(crystalPanel, gbl);

            // preview panel
            gbl.gridy = iY++;
            previewPanel = getPreviewPanel(bStandalone);
            cPnl.add(previewPanel, gbl);

            // locale panel
            gbl.gridy = iY++;
            separatorsPanel = getLocalePanel(bStandalone);
            cPnl.add(separatorsPanel, gbl);

            // permissions panel
                gbl.gridy = iY++;
                permissionsPanel = getPermissionsPanel(bStandalone);
                cPnl.add(permissionsPanel, gbl);
            
                // configuration settings link
                gbl.weightx = 0.0;
                gbl.fill = GridBagConstraints.NONE;
                gbl.anchor = GridBagConstraints.WEST;

                gbl.gridy = iY++;
                cPnl.add(new OutputLinkLabel("&lt;&lt; Configuration Settings", advListener, this), gbl);

        // Bottom row for groups: an empty label with full weight in column 1 pushes the second
        // report-specific checkbox to the right edge.
        if (bCfgGroup)
        {
            gbl.gridx = 1;
            gbl.weightx = 1.0;
            gbl.fill = GridBagConstraints.HORIZONTAL;
            cPnl.add(new JLabel(" "), gbl);
            gbl.gridx = 2;
            gbl.weightx = 0.0;
            gbl.anchor = GridBagConstraints.EAST;
            gbl.fill = GridBagConstraints.NONE;

                    // report specific settings checkbox (bottom)
                    JCheckBox cbxRS = createReportSpecificBox(bEnabled);
                    // This call runs after every section exists, so savePanel is non-null and
                    // every section takes the enabled state, including the re-triggering of its
                    // "use global" checkbox.
                    setEnabled(!bUseReportSettings && bEnabled);
                    cPnl.add(cbxRS, gbl);
                    
        }
        else
            setEnabled(bEnabled);

        // scrollable pane
        if (bStandalone)
        {
            // add to pane
            JScrollPane pPane = new JScrollPane(cPnl);

            // return pane
            panel = pPane;
        }
        // pane already scrollable
        else
        {
            // add to task pane parent panel
            JPanel pnl = createTranslucentPanel();
            // BOTH fill and full weights make the task pane container take up the whole scrollable
            // area.
            gbl = new GridBagConstraints();
            gbl.fill = GridBagConstraints.BOTH;
            gbl.anchor = GridBagConstraints.NORTHWEST;
            gbl.weightx = 1.0;
            gbl.weighty = 1.0;

                // task pane container            
                JXTaskPaneContainer container = new JXTaskPaneContainer();
                container.add(cPnl);

                // add container to scrollable pane
                pnl.add(container, gbl);

            // return scrollable panel
            panel = new JScrollPane(pnl);
        }

        // calculate panel size
        panel.getPreferredSize();

        // return panel
        loading = false;
        // loading has been reset just above, so refills driven by listeners after this point fall
        // back to the global directories when the output stores none.
        return panel;
    }

    /**
     * Reflects the latest report-specific choice, or the constructor's initial value for groups;
     * for configurations it stays false because no report-specific box is ever created.
     */
    public boolean useReportSettings()
    {
        return bUseReportSettings;
    }

    /**
     * Applies an overall enabled state. Type checkboxes are matched to SaveADS by their label
     * text, and that box also needs bADSEnabled. The sections exist only after getDetailsPanel has
     * run, hence the null check. Each section is enabled as a whole, and then its "use global"
     * checkboxes are clicked twice so their own listeners disable again the fields that global
     * mode covers.
     */
    private void setEnabled(boolean bEnabled)
    {
        for (ValidCheckBox cbx : checkBoxList)
        {
            if (cbx.getText().equals(OutputMapType.SaveADS.getName()))
                cbx.setEnabled(bEnabled && bADSEnabled);
            else
                cbx.setEnabled(bEnabled);
        }

        if (savePanel != null)
        {
            // The process section needs a dev license, and the ADS section needs the API to report
            // ADS as enabled; bADSEnabled is not consulted for the ADS section.
            setEnabled(bEnabled && RiskApi.getInstance().isDevLicense(), procPanel);
            setEnabled(bEnabled, savePanel, cbxUseGlobalOutput);
            setEnabled(bEnabled && RiskApi.getInstance().isADSEnabled(), adsPanel, cbxUseGlobalADS);
            setEnabled(bEnabled, crystalPanel, cbxUseGlobalCrystalDir);
            // Both locale checkboxes are re-triggered, so the separator row and the double-format
            // row each restore their own sub-state.
            setEnabled(bEnabled, separatorsPanel, new JCheckBox[] {cbxUseGlobalLocale, cbxUseGlobalFormat});
            setEnabled(bEnabled, permissionsPanel, useDefaultPermissionsBox);
        }
    }
    
    /**
     * Standalone sections are plain panels with a painted titled border and a vertical BoxLayout,
     * which is why the section builders align their children with setAlignmentX. Otherwise a
     * JXTaskPane with the same title is returned.
     */
    private JPanel createContainerPanel(boolean bStandalone, String title)
    {
        JPanel pnl;

        // standalone panel
        if (bStandalone)
        {
            JPanel pnlStandalone = new JPanel();
            pnlStandalone.setBorder(new PaintedTitledBorder(title));
            pnlStandalone.setBackground(PaintedTitledBorder.outerColor);

            pnlStandalone.setLayout(new BoxLayout(pnlStandalone, BoxLayout.Y_AXIS));
            pnl = pnlStandalone;
        }
        // task pane
        else
        {
            JXTaskPane pnlTask = new JXTaskPane();
            pnlTask.setTitle(title);
        
            pnl = pnlTask;
        }

        return pnl;
    }

    private JPanel getMessagePanel(boolean bStandalone)
    {
        JPanel pnl = createContainerPanel(bStandalone, "Important Note");
        // The cast holds because createContainerPanel returns a JXTaskPane exactly when
        // bStandalone is false; in that mode the note starts collapsed.
        if (!bStandalone)
            ((JXTaskPane)pnl).setCollapsed(true);

        // content panel
        GridBagConstraints gbl = new GridBagConstraints();

        // formatted note
        JPanel pNote = GuiUtilities.createMessagePanel("Please be advised that any global settings used will be applied to the " +
                                                        "report at runtime and will not be saved to the report configuration itself.");

            // note field constraints
            gbl.insets = new Insets(5, 5, 5, 5);
            gbl.anchor = GridBagConstraints.WEST;
            gbl.weightx = 1.0;

            // add note to panel
            pnl.add(pNote, gbl);

        // return panel
        return pnl;
    }

    /**
     * Builds the saved-output section: a directory chooser, a file-name field (a prefix for
     * groups), a live example of the generated name with prepend and append checkboxes, and a "Use
     * Global Output Settings" checkbox above them. DisplayGroup.getYAxis and addOne serve as the
     * row counter of the content panel. When global is ticked, the content shows the global values
     * and is disabled except for the name row, because parseGUI saves the file name in either
     * mode.
     */
    private JPanel getOutputPanel(boolean bStandalone, final boolean bCfgGroup)
    {
        String title = "Saved Output Settings";
        final DisplayGroup parentGroup = new DisplayGroup(title);

        // main group panel
        JPanel rootPanel = parentGroup.getGUIPanel();

            // layout
            GridBagConstraints gbl = new GridBagConstraints();

            // content panel
            final JPanel pnl = createTranslucentPanel();

                // example listener
                final ExampleListener exListener = new ExampleListener(bCfgGroup);

                // output path

                ConfigurationRequirement rq = new ConfigurationRequirement(null, // fieldID, 
                                                                           "Directory Path", // label, 
                                                                           ConfigurationFieldType.DIRECTORY_PATH, // fieldType, 
                                                                           "Saved Output Settings", // pageName, 
                                                                           null, // fieldGroup, 
                                                                           null, // defaultVal, 
                                                                           1, // minValues, 
                                                                           false, // bReadOnly, 
                                                                           EnumToolTip.OUTPUT_ADV_SAVED_DIR_PATH, // enumToolTip, 
                                                                           null); // fieldValues

                    // group display field
                    DisplayGroup gField = new DisplayGroup("");

                    // create field
                    dcfOutputPath = new DirectoryChooserField(rq, gField);
                    // addGUI builds the chooser into gField's panel; the value set here is
                    // replaced shortly after by setOutputSettingsFields.
                    dcfOutputPath.addGUI();                    
                    dcfOutputPath.setValue(output.getDirectoryPath());
                    
                    // add display field to panel
                    gbl.gridx = 0;
                    gbl.gridy = parentGroup.getYAxis();
                    gbl.gridwidth = 3;
                    gbl.fill = GridBagConstraints.HORIZONTAL;
                    pnl.add(gField.getGUIPanel(), gbl);

                parentGroup.addOne();
                
                // file name
                gbl.gridy = parentGroup.getYAxis();
                gbl.gridx = 0;
                gbl.gridwidth = 1;
                // A right inset of 22 separates the label from the name field.
                gbl.insets = new Insets(0, 0, 0, 22);
                final JLabel l1 = new JLabel(bCfgGroup ? "File Prefix: " : "File Name: ");
                l1.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_SAVED_FILE_NAME));
                pnl.add(l1, gbl);

                gbl.gridx = 1;
                gbl.gridwidth = 3;
                gbl.weightx = 2;
                gbl.insets = new Insets(0, 0, 0, 0);
                txtFileName = new JTextField();
                txtFileName.setText(output.getFileName());
                // Enter, which fires an ActionEvent, and every key release both refresh the
                // example, so it follows the typing. The key listener passes null because
                // ExampleListener ignores its event.
                txtFileName.addActionListener(exListener);
                txtFileName.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_SAVED_FILE_NAME));
                txtFileName.addKeyListener(new KeyAdapter()
                {
                    public void keyReleased(KeyEvent e)
                    {
                        exListener.actionPerformed(null);
                    }
                });
                pnl.add(txtFileName, gbl);

                parentGroup.addOne();
                
                // panel for generated example
                JPanel pnlExample = createTranslucentPanel();

                    // layout example panel
                    gbl.gridx = 0;
                    gbl.gridy = 0;
                    gbl.fill = GridBagConstraints.HORIZONTAL;
                    gbl.anchor = GridBagConstraints.WEST;

                        // label for generated example
                        lblExampleName = new JLabel("ex: <CfgName>");
                        lblExampleName.setOpaque(false);
                        Font font = lblExampleName.getFont();
                        lblExampleName.setFont(new Font(font.getFontName(), Font.ITALIC, font.getSize()));
                        pnlExample.add(lblExampleName, gbl);

                        // prepend report type checkbox option
                        gbl.gridy = 1;
                        gbl.gridwidth = 1;
                        gbl.weightx = 1.0;
                        cbxReportType = new JCheckBox("Prepend ReportType");
                        cbxReportType.setOpaque(false);
                        // A flag counts as on only when it is both set and true, so an unset flag
                        // shows as unticked.
                        cbxReportType.setSelected(output.isSetIncludeReportType() && output.isIncludeReportType());
                        cbxReportType.addActionListener(exListener);
                        cbxReportType.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_SAVED_PREPEND_TYPE));
                        pnlExample.add(cbxReportType, gbl);

                        // append date stamp checkbox option
                        gbl.gridx = 2;
                        cbxDateStamp = new JCheckBox("Append DateStamp");
                        cbxDateStamp.setOpaque(false);
                        cbxDateStamp.setSelected(output.isSetIncludeDateStamp() && output.isIncludeDateStamp());
                        cbxDateStamp.addActionListener(exListener);
                        cbxDateStamp.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_SAVED_APPEND_DATE));
                        pnlExample.add(cbxDateStamp, gbl);

                        // append time stamp checkbox option
                        gbl.gridx = 3;
                        cbxTimeStamp = new JCheckBox("Append TimeStamp");
                        cbxTimeStamp.setOpaque(false);
                        cbxTimeStamp.setSelected(output.isSetIncludeTimeStamp() && output.isIncludeTimeStamp());
                        cbxTimeStamp.addActionListener(exListener);
                        cbxTimeStamp.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_SAVED_APPEND_TIME));
                        pnlExample.add(cbxTimeStamp, gbl);

                    // add example panel to parent panel
                    gbl.gridx = 1;
                    gbl.gridwidth = 2;
                    gbl.gridy = parentGroup.getYAxis();
                    pnl.add(pnlExample, gbl);

                parentGroup.addOne();
                
                // use global output settings checkbox
                cbxUseGlobalOutput = new JCheckBox("Use Global Output Settings");
                // Global mode is chosen when none of the four saved-output settings is stored on
                // the output; a single stored value puts the section into custom mode.
                cbxUseGlobalOutput.setSelected(!outputSettingsExist());
                cbxUseGlobalOutput.setOpaque(false);
                cbxUseGlobalOutput.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_GLOBAL));
                // Order matters: the fields are refilled for the new mode first, then the content
                // is disabled or enabled, then the name row is enabled again because the blanket
                // call may have just disabled it, and finally the example is rebuilt from the
                // refilled checkboxes.
                cbxUseGlobalOutput.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        setOutputSettingsFields();

                        setEnabled(!cbxUseGlobalOutput.isSelected(), pnl);
                        
                        setEnabled(true, new Component[] {l1, txtFileName, lblExampleName});
                        exListener.actionPerformed(null);
                    }
                });
                // Runs the same sequence as the listener once at build time, so the initial state
                // matches the checkbox.
                setOutputSettingsFields();
                setEnabled(!cbxUseGlobalOutput.isSelected(), pnl);
                setEnabled(true, new Component[] {l1, txtFileName, lblExampleName});  // super-special override to keep file name editable

                // layout gui
                gbl.gridy = 0;
                gbl.gridx = 0;
                gbl.anchor = GridBagConstraints.WEST;
                rootPanel.add(cbxUseGlobalOutput, gbl);
                
                // now add content
                gbl.gridx = 0;
                gbl.gridy = 1;
                rootPanel.add(pnl, gbl);
                
                // The listener reads these fields in actionPerformed, so they must be wired before
                // the first refresh. The listeners attached earlier only fire on user input or
                // Enter, which cannot happen before the panel is shown.
                exListener.setFields(lblExampleName, txtFileName, cbxReportType, cbxDateStamp, cbxTimeStamp);
                exListener.actionPerformed(null);

        // return group panel
        return parentGroup.getGUIPane(bStandalone);
    }

    /**
     * Fills the saved-output fields from the global settings or from the output. In custom mode an
     * unset directory shows the global directory once loading is over, but an empty path while the
     * panel is being built.
     */
    private void setOutputSettingsFields()
    {
        if (cbxUseGlobalOutput.isSelected())
        {
            dcfOutputPath.setValue(globalSettings.getDirectoryPath());
            cbxReportType.setSelected(globalSettings.isSetIncludeReportType() && globalSettings.isIncludeReportType());
            cbxDateStamp.setSelected(globalSettings.isSetIncludeDateStamp() && globalSettings.isIncludeDateStamp());
            cbxTimeStamp.setSelected(globalSettings.isSetIncludeTimeStamp() && globalSettings.isIncludeTimeStamp());
        }        
        else
        {
            dcfOutputPath.setValue(output.isSetDirectoryPath() ? output.getDirectoryPath() : (!loading ? globalSettings.getDirectoryPath() : ""));
            cbxReportType.setSelected(output.isSetIncludeReportType() && output.isIncludeReportType());
            cbxDateStamp.setSelected(output.isSetIncludeDateStamp() && output.isIncludeDateStamp());
            cbxTimeStamp.setSelected(output.isSetIncludeTimeStamp() && output.isIncludeTimeStamp());
        }
    }
    
    /**
     * True when any of the four saved-output settings is stored. It picks the initial mode, and
     * parseGUI uses it to count a switch to global as a change when it removes stored values.
     */
    private boolean outputSettingsExist()
    {
        return (output.isSetDirectoryPath() || output.isSetIncludeReportType() || output.isSetIncludeDateStamp() || output.isSetIncludeTimeStamp() );
    }
    
    /**
     * Builds the ADS section with the same structure as the saved-output section. The name row and
     * the example panel are placed inside the chooser's own panel pPath and laid out with gField's
     * row counter instead of a separate content panel. The values are kept in the output's
     * separate ADS fields.
     */
    private JPanel getADSPanel(boolean bStandalone, final boolean bCfgGroup)
    {
        String title = "ADS Output Settings";
        final DisplayGroup parentGroup = new DisplayGroup(title);

        // main group panel
        JPanel rootPanel = parentGroup.getGUIPanel();

            // layout
            GridBagConstraints gbl = new GridBagConstraints();

                // example listener
                final ExampleListener exListener = new ExampleListener(bCfgGroup);

                // ads output path
                ConfigurationRequirement rq = new ConfigurationRequirement(null, // fieldID, 
                                                                           "ADS Directory Path", // label, 
                                                                           ConfigurationFieldType.ADS_DIRECTORY_PATH, // fieldType, 
                                                                           "ADS Output Settings", // pageName, 
                                                                           null, // fieldGroup, 
                                                                           null, // defaultVal, 
                                                                           1, // minValues, 
                                                                           false, // bReadOnly, 
                                                                           EnumToolTip.OUTPUT_ADV_ADS_DIR_PATH, // enumToolTip, 
                                                                           null); // fieldValues

                    // group display field
                    DisplayGroup gField = new DisplayGroup("");

                    // create field
                    final JPanel pPath = gField.getGUIPanel();
                    adsOutputPath = new ADSDirectoryChooserField(rq, gField);
                    adsOutputPath.addGUI();                    
                    // The initial value is the saved-output directory; setADSSettingsFields below
                    // overwrites it with the ADS path, the global ADS path or an empty string.
                    adsOutputPath.setValue(output.getDirectoryPath());

                    gbl.fill = GridBagConstraints.HORIZONTAL;
                    gbl.gridy = gField.getYAxis();
                    gbl.gridx = 0;
                    gbl.gridwidth = 1;
                    gbl.weightx = 1;
                    final JLabel l1 = new JLabel(bCfgGroup ? "File Prefix: " : "File Name: ");
                    l1.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_ADS_FILE_NAME));
                    pPath.add(l1, gbl);

                    gbl.gridx = 1;
                    gbl.gridwidth = 3;
                    // A weight of 100 against the label's weight of 1 gives nearly all spare width
                    // to the name field.
                    gbl.weightx = 100;
                    txtADSFileName = new JTextField();
                    txtADSFileName.setText(output.getADSFileName());
                    txtADSFileName.addActionListener(exListener);
                    txtADSFileName.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_ADS_FILE_NAME));
                    txtADSFileName.addKeyListener(new KeyAdapter()
                    {
                        public void keyReleased(KeyEvent e)
                        {
                            exListener.actionPerformed(null);
                        }
                    });
                    pPath.add(txtADSFileName, gbl);

                    // add display field to panel
                    gField.addOne();
                
                // panel for generated example
                JPanel pnlADSExample = createTranslucentPanel();

                    // layout example panel
                    gbl.gridx = 0;
                    gbl.gridy = 0;
                    gbl.fill = GridBagConstraints.HORIZONTAL;
                    gbl.anchor = GridBagConstraints.WEST;

                        // label for generated example
                        lblADSExampleName = new JLabel("ex: <CfgName>");
                        lblADSExampleName.setOpaque(false);
                        Font font = lblADSExampleName.getFont();
                        lblADSExampleName.setFont(new Font(font.getFontName(), Font.ITALIC, font.getSize()));
                        pnlADSExample.add(lblADSExampleName, gbl);

                        // prepend report type checkbox option
                        gbl.gridy = 1;
                        gbl.gridwidth = 1;
                        gbl.weightx = 1.0;
                        cbxADSReportType = new JCheckBox("Prepend ReportType");
                        cbxADSReportType.setOpaque(false);
                        cbxADSReportType.setSelected(output.isSetIncludeADSReportType() && output.isIncludeADSReportType());
                        cbxADSReportType.addActionListener(exListener);
                        cbxADSReportType.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_SAVED_PREPEND_TYPE));
                        pnlADSExample.add(cbxADSReportType, gbl);

                        // append date stamp checkbox option
                        gbl.gridx = 2;
                        cbxADSDateStamp = new JCheckBox("Append DateStamp");
                        cbxADSDateStamp.setOpaque(false);
                        cbxADSDateStamp.setSelected(output.isSetIncludeADSDateStamp() && output.isIncludeADSDateStamp());
                        cbxADSDateStamp.addActionListener(exListener);
                        cbxADSDateStamp.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_SAVED_APPEND_DATE));
                        pnlADSExample.add(cbxADSDateStamp, gbl);

                        // append time stamp checkbox option
                        gbl.gridx = 3;
                        cbxADSTimeStamp = new JCheckBox("Append TimeStamp");
                        cbxADSTimeStamp.setOpaque(false);
                        cbxADSTimeStamp.setSelected(output.isSetIncludeADSTimeStamp() && output.isIncludeADSTimeStamp());
                        cbxADSTimeStamp.addActionListener(exListener);
                        cbxADSTimeStamp.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_SAVED_APPEND_TIME));
                        pnlADSExample.add(cbxADSTimeStamp, gbl);

                    // add example panel to parent panel
                    gbl.gridx = 1;
                    gbl.gridwidth = 2;
                    gbl.gridy = gField.getYAxis();
                    pPath.add(pnlADSExample, gbl);

                gField.addOne();
                
                              
                // use global ADS settings checkbox
                cbxUseGlobalADS = new JCheckBox("Use Global ADS Settings");
                // Global ADS mode is chosen when no ADS setting is stored on the output.
                cbxUseGlobalADS.setSelected(!adsSettingsExist());
                cbxUseGlobalADS.setOpaque(false);
                cbxUseGlobalADS.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_GLOBAL));
                cbxUseGlobalADS.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        setADSSettingsFields();
                        
                        setEnabled(!cbxUseGlobalADS.isSelected(), pPath);
                        setEnabled(true, new Component[] {l1, txtADSFileName, lblADSExampleName});
                        // The chooser is toggled directly as well as through its panel, both in
                        // the listener and in the initial setup below.
                        adsOutputPath.setEnabled(!cbxUseGlobalADS.isSelected());

                        exListener.actionPerformed(null);
                    }
                });
                setADSSettingsFields();
                setEnabled(!cbxUseGlobalADS.isSelected(), pPath);
                setEnabled(true, new Component[] {l1, txtADSFileName, lblADSExampleName});  // super-special override to keep file name editable
                adsOutputPath.setEnabled(!cbxUseGlobalADS.isSelected());

                // layout gui
                gbl.gridy = 0;
                gbl.gridx = 0;
                gbl.anchor = GridBagConstraints.WEST;
                rootPanel.add(cbxUseGlobalADS, gbl);
                
                // now add content
                gbl.gridx = 0;
                gbl.gridy = 1;
                rootPanel.add(pPath, gbl);

                exListener.setFields(lblADSExampleName, txtADSFileName, cbxADSReportType, cbxADSDateStamp, cbxADSTimeStamp);
                exListener.actionPerformed(null);

        // return group panel
        return parentGroup.getGUIPane(bStandalone);
    }

    /**
     * ADS counterpart of setOutputSettingsFields. The directory falls back through
     * getGlobalADSDirectory, and in custom mode an unset ADS path shows empty only while loading.
     */
    private void setADSSettingsFields()
    {
        if (cbxUseGlobalADS.isSelected())
        {
            adsOutputPath.setValue(getGlobalADSDirectory());            
            cbxADSReportType.setSelected(globalSettings.isSetIncludeADSReportType() && globalSettings.isIncludeADSReportType());
            cbxADSDateStamp.setSelected(globalSettings.isSetIncludeADSDateStamp() && globalSettings.isIncludeADSDateStamp());
            cbxADSTimeStamp.setSelected(globalSettings.isSetIncludeADSTimeStamp() && globalSettings.isIncludeADSTimeStamp());
        }    
        else
        {
            adsOutputPath.setValue(output.isSetADSDirectoryPath() ? output.getADSDirectoryPath() : (!loading ? getGlobalADSDirectory() : ""));            
            cbxADSReportType.setSelected(output.isSetIncludeADSReportType() && output.isIncludeADSReportType());
            cbxADSDateStamp.setSelected(output.isSetIncludeADSDateStamp() && output.isIncludeADSDateStamp());
            cbxADSTimeStamp.setSelected(output.isSetIncludeADSTimeStamp() && output.isIncludeADSTimeStamp());
        }
        
    }
    /**
     * Returns the global settings' ADS path if one is stored, otherwise the location reported by
     * RiskApi.
     */
    private String getGlobalADSDirectory()
    {
        String adsDirectory;
        
        if (globalSettings.isSetADSDirectoryPath())
        {
            adsDirectory = globalSettings.getADSDirectoryPath();
        }
        else
        {
            adsDirectory = RiskApi.getInstance().getADSDirectoryLocation();
        }
        
        return adsDirectory;
    }
    
    /**
     * ADS counterpart of outputSettingsExist, checking the ADS path and the three ADS flags.
     */
    private boolean adsSettingsExist()
    {
        return (output.isSetADSDirectoryPath() || output.isSetIncludeADSReportType() || output.isSetIncludeADSDateStamp() || output.isSetIncludeADSTimeStamp() );
    }
    
    /**
     * Builds the Crystal template section: directory and template-name fields in a two-row grid
     * below a "use global directory" checkbox. Only the directory follows the checkbox; the
     * template name stays editable and is always saved. The checkbox starts ticked when the output
     * has no template path.
     */
    private JPanel getCrystalPanel(boolean bStandalone)
    {
        String title = "Crystal Template Location";

        JPanel pnl = createContainerPanel(bStandalone, title);

        pnlCrystalContent = createTranslucentPanel();

            GridBagConstraints gbl = new GridBagConstraints();

                gbl.gridx = 0;
                gbl.gridy = 0;
                gbl.anchor = GridBagConstraints.WEST;
                gbl.weightx = 0.0;
                lblCrystalDir = new JLabel("Crystal Directory: ");
                lblCrystalDir.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_CRYSTAL_DIR));
                
                pnlCrystalContent.add(lblCrystalDir, gbl);

                gbl.gridx = 1;
                gbl.weightx = 1.0;
                gbl.fill = GridBagConstraints.HORIZONTAL;
                txtCrystalDir = new JTextField(5);
                txtCrystalDir.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_CRYSTAL_DIR));
                pnlCrystalContent.add(txtCrystalDir, gbl);

                gbl.gridx = 0;
                gbl.gridy++;
                gbl.weightx = 0.0;
                gbl.fill = GridBagConstraints.NONE;

                    JLabel q = new JLabel("Crystal Template Name: ");
                    q.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_CRYSTAL_NAME));
                    pnlCrystalContent.add(q, gbl);

                gbl.gridx = 1;
                gbl.weightx = 1.0;
                gbl.fill = GridBagConstraints.HORIZONTAL;
                    // A top inset of 5 separates the second row from the first.
                    gbl.insets = new Insets(5, 0, 0, 0);
                txtCrystalName = new JTextField(5);
                txtCrystalName.setText(output.getTemplateName());
                txtCrystalName.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_CRYSTAL_NAME));
                
                pnlCrystalContent.add(txtCrystalName, gbl);

                // use global crystal settings checkbox
                cbxUseGlobalCrystalDir = new JCheckBox("Use Global Crystal Template Directory");
                cbxUseGlobalCrystalDir.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
                cbxUseGlobalCrystalDir.setSelected(!output.isSetTemplatePath());
                cbxUseGlobalCrystalDir.setOpaque(false);
                cbxUseGlobalCrystalDir.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_GLOBAL));
                cbxUseGlobalCrystalDir.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        setCrystalDirectory();
                    }
                });
                // Runs once so the directory field shows the right value and enabled state before
                // the panel is displayed; later clicks repeat it through the listener.
                setCrystalDirectory();                
                
        pnl.add(cbxUseGlobalCrystalDir);
        pnlCrystalContent.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        pnl.add(pnlCrystalContent);
        
        return pnl;
    }

    /**
     * Applies the single-component helper to each element in turn.
     */
    private void setEnabled(boolean enabled, Component[] comp)
    {
        for (Component c : comp)
            setEnabled(enabled, c);
    }
    
    /**
     * Builds the preview image section in the same way as the Crystal section: only the directory
     * follows the global checkbox, and the image name is always saved.
     */
    private JPanel getPreviewPanel(boolean bStandalone)
    {
        String title = "Preview Image Location";

        JPanel pnl = createContainerPanel(bStandalone, title);

        pnlPreviewContent = createTranslucentPanel();
            GridBagConstraints gbl = new GridBagConstraints();

                gbl.gridx = 0;
                gbl.gridy = 0;
                gbl.anchor = GridBagConstraints.WEST;
                gbl.weightx = 0.0;
                lblImageDir = new JLabel("Preview Image Directory: ");
                lblImageDir.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PREVIEW_DIR));
                pnlPreviewContent.add(lblImageDir, gbl);

                gbl.gridx = 1;
                gbl.weightx = 1.0;
                gbl.fill = GridBagConstraints.HORIZONTAL;
                txtImageDir = new JTextField(5);
                txtImageDir.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PREVIEW_DIR));
                pnlPreviewContent.add(txtImageDir, gbl);

                gbl.gridx = 0;
                gbl.gridy++;
                gbl.weightx = 0.0;
                gbl.fill = GridBagConstraints.NONE;

                    JLabel q = new JLabel("Preview Image Name: ");
                    q.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PREVIEW_NAME));
                    pnlPreviewContent.add(q, gbl);

                gbl.gridx = 1;
                gbl.weightx = 1.0;
                gbl.fill = GridBagConstraints.HORIZONTAL;
                gbl.insets = new Insets(5, 0, 0, 0);
                txtImageName = new JTextField(5);
                txtImageName.setText(output.getPreviewName());
                txtImageName.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PREVIEW_NAME));
                pnlPreviewContent.add(txtImageName, gbl);

                // use global preview settings checkbox
                cbxUseGlobalPreviewDir = new JCheckBox("Use Global Preview Image Directory");
                cbxUseGlobalPreviewDir.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
                cbxUseGlobalPreviewDir.setSelected(!output.isSetPreviewPath());
                cbxUseGlobalPreviewDir.setOpaque(false);
                cbxUseGlobalPreviewDir.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_GLOBAL));
                cbxUseGlobalPreviewDir.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        setPreviewDirectory();
                    }
                });
                setPreviewDirectory();                
                
        
        pnl.add(cbxUseGlobalPreviewDir);
        pnlPreviewContent.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        pnl.add(pnlPreviewContent);

        return pnl;
    }

    /**
     * Every content panel uses GridBagLayout and is non-opaque, so the container's background
     * shows through.
     */
    private JPanel createTranslucentPanel()
    {
        JPanel pnl = new JPanel(new GridBagLayout());
        pnl.setOpaque(false);

        return pnl;
    }

    /**
     * Builds two bordered subpanels. "Double Format" has a separator row (global checkbox, example
     * number, thousands and decimal fields) and a format row (global checkbox, apply-format
     * checkbox, format combo, precision and width), each with its own global checkbox. "Date
     * Format" only shows the system date locale and today's date as an example. parseGUI and
     * verifyCfgs later read both rows.
     */
    private JPanel getLocalePanel(boolean bStandalone)
    {
        String title = "Locale Settings";

        JPanel pnl = createContainerPanel(bStandalone, title);
            // localized decimals panel
            JPanel pLocale = createTranslucentPanel();
            pLocale.setBorder(new TitledBorder("Double Format"));

                GridBagConstraints gbl = new GridBagConstraints();
                int iX = 0;

                // separator example listener
                SeparatorListener lstSep = new SeparatorListener(txtThousands = new JTextField(1), txtDecimal = new JTextField(1), lblExampleNum = new JLabel(), true);
                
                // The separator fields and the example label were created inside the
                // SeparatorListener call above; that listener later redraws the example when a key
                // is released in either field.
                txtThousands.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_THOUSANDS_SEP));
                txtDecimal.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_DECIMAL_POINT));

                // separator labels
                final JLabel l1 = new JLabel("Thousands Separator:");
                l1.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_THOUSANDS_SEP));
                final JLabel l2 = new JLabel("Decimal Point:");
                l2.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_DECIMAL_POINT));

                // global/custom checkbox
                cbxUseGlobalLocale = new JCheckBox("Use Global Settings");
                cbxUseGlobalLocale.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
                // Custom separators are recognised by the decimal point alone, so a stored
                // thousands separator without a decimal point still starts in global mode.
                cbxUseGlobalLocale.setSelected(!output.isSetDecimalPoint());
                cbxUseGlobalLocale.setOpaque(false);
                cbxUseGlobalLocale.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_GLOBAL));
                cbxUseGlobalLocale.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Switching to custom when the output has no decimal point seeds both
                        // fields with the global separators instead of the API symbols that
                        // setLocaleTextFields would use. Any other switch reloads through
                        // setLocaleTextFields. keyReleased(null) then redraws the example, and in
                        // global mode the fields are disabled and given the disabled background
                        // colour.
                        if (!cbxUseGlobalLocale.isSelected() && !output.isSetDecimalPoint())
                        {
                            txtThousands.setText(getGlobalThousandsSeparator());
                            txtDecimal.setText(getGlobalDecimalPoint());
                        }
                        else
                        {
                            setLocaleTextFields();
                        }
                        
                        lstSep.keyReleased(null);
                        setEnabled(!cbxUseGlobalLocale.isSelected(), new Component[] {txtThousands, l1, txtDecimal, l2});
                        
                        Color color = cbxUseGlobalLocale.isSelected() ? GuiUtilities.getDisabledColor() : Color.white;
                        txtThousands.setBackground(color);
                        txtDecimal.setBackground(color);
                    }
                });

                // Sets only the initial enabled state; the background colour is changed only by
                // the listener.
                setEnabled(!cbxUseGlobalLocale.isSelected(), new Component[] {txtThousands, l1, txtDecimal, l2});

                // add checkbox to panel
                gbl.gridx = iX++;
                gbl.gridy = 0;
                gbl.weightx = 0.0;
                gbl.insets = new Insets(0, 10, 0, 0);
                gbl.anchor = GridBagConstraints.WEST;
                pLocale.add(cbxUseGlobalLocale, gbl);

                // gap
                gbl.gridx = iX++;
                // The column counter is advanced twice, which leaves column 1 empty as a gap
                // before the example label in column 2.
                gbl.gridx = iX++;
                gbl.insets = new Insets(0, 12, 0, 0);
                gbl.weightx = 1.0;
                lblExampleNum.setOpaque(false);
                pLocale.add(lblExampleNum, gbl);
                
                // add labels, text fields to panel
                gbl.gridx = iX++;
                gbl.insets = new Insets(0, 25, 0, 0);
                gbl.weightx = 0.0;
                pLocale.add(l1, gbl);
 
                // The JTextFieldLimit document replaces the field's default one; the key listener
                // is added afterwards and the text is filled later.
                txtThousands.setDocument(new JTextFieldLimit(1));
                txtThousands.addKeyListener(lstSep);
                gbl.gridx = iX++;
                gbl.insets = new Insets(0, 5, 0, 5);
                pLocale.add(txtThousands, gbl);

                gbl.gridx = iX++;
                gbl.insets = new Insets(0, 10, 0, 0);
                pLocale.add(l2, gbl);

                txtDecimal.setDocument(new JTextFieldLimit(1));
                txtDecimal.addKeyListener(lstSep);
                gbl.gridx = iX++;
                gbl.insets = new Insets(0, 5, 0, 20);
                pLocale.add(txtDecimal, gbl);
                
                // Runs only after both setDocument calls, because replacing a field's document
                // discards any text already in it.
                setLocaleTextFields();

                // The format row restarts its column count at 0 on grid row 1.
                int iX2 = 0;
                
                cbFormat = new JComboBox(EnumFormatDouble.values());
                cbFormat.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_APPLY_FORMAT));
                
                txtPrecision = new JTextField();
                // Precision and width use a JTextFieldLimit(2) document; their text is parsed with
                // Integer.parseInt in parseGUI and verifyCfgs.
                txtPrecision.setDocument(new JTextFieldLimit(2));
                txtPrecision.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_DECIMAL_PRECISION));
                
                txtWidth = new JTextField();
                txtWidth.setDocument(new JTextFieldLimit(2));
                txtWidth.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_DECIMAL_WIDTH));

                // format labels
                final JLabel l3 = new JLabel("Precision:");
                l3.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_DECIMAL_PRECISION));

                final JLabel l4 = new JLabel("Width:");
                l4.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_DECIMAL_WIDTH));
                
                // global/custom checkbox
                cbxUseGlobalFormat = new JCheckBox("Use Global Settings");
                cbxUseGlobalFormat.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
                // Custom format mode is recognised by the apply flag being stored on the output.
                cbxUseGlobalFormat.setSelected(!output.isSetApplyDoubleFormat());
                cbxUseGlobalFormat.setOpaque(false);
                cbxUseGlobalFormat.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_GLOBAL));
                cbxUseGlobalFormat.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Refills the format fields for the new mode, then enables Apply Format
                        // only in custom mode, and enables the format inputs only when Apply
                        // Format is both ticked and enabled; in global mode the inputs show the
                        // global values but cannot be edited.
                        setFormatFields();

                        setEnabled(!cbxUseGlobalFormat.isSelected(), new Component[] {cbxApplyFormat});
                        
                        setEnabled(cbxApplyFormat.isSelected() && cbxApplyFormat.isEnabled(), new Component[] {cbFormat, txtPrecision, l3, txtWidth, l4});
                    
                    }
                });

                cbxApplyFormat = new JCheckBox("Apply Format");
                cbxApplyFormat.setOpaque(false);
                cbxApplyFormat.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_APPLY_FORMAT));
                cbxApplyFormat.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Checking isEnabled as well keeps the inputs disabled when global mode
                        // has disabled Apply Format, even if it is ticked.
                        setEnabled(cbxApplyFormat.isSelected() && cbxApplyFormat.isEnabled(), new Component[] {cbFormat, txtPrecision, l3, txtWidth, l4});
                    }
                });
                // Must follow the creation of cbxApplyFormat, which setFormatFields selects; the
                // listeners above only run on click.
                setFormatFields();

                setEnabled(!cbxUseGlobalFormat.isSelected(), new Component[] {cbxApplyFormat});
                setEnabled(cbxApplyFormat.isSelected() && cbxApplyFormat.isEnabled(), new Component[] {cbFormat, txtPrecision, l3, txtWidth, l4});

                // add checkbox to panel
                gbl.gridx = iX2++;
                gbl.gridy = 1;
                gbl.weightx = 1.0;
                gbl.insets = new Insets(0, 10, 0, 0);
                gbl.anchor = GridBagConstraints.WEST;
                gbl.fill = GridBagConstraints.HORIZONTAL;
                pLocale.add(cbxUseGlobalFormat, gbl);

                // format replacement checkbox
                gbl.gridx = iX2++;
                gbl.insets = new Insets(0, 10, 0, 0);
                gbl.weightx = 1.0;
                pLocale.add(cbxApplyFormat, gbl);

                // format replacement combo box
                gbl.gridx = iX2++;
                gbl.insets = new Insets(0, 10, 0, 0);
                gbl.weightx = 1.0;
                pLocale.add(cbFormat, gbl);

                gbl.gridx = iX2++;
                gbl.insets = new Insets(0, 25, 0, 0);
                gbl.weightx = 1.0;
                pLocale.add(l3, gbl);

                gbl.gridx = iX2++;
                gbl.insets = new Insets(0, 5, 0, 5);
                pLocale.add(txtPrecision, gbl);

                gbl.gridx = iX2++;
                gbl.insets = new Insets(0, 10, 0, 0);
                pLocale.add(l4, gbl);

                gbl.gridx = iX2++;
                gbl.insets = new Insets(0, 5, 0, 20);
                pLocale.add(txtWidth, gbl);

            // add decimals panel to parent panel
            pnl.add(pLocale);

            // locale date panel
            JPanel pDate = createTranslucentPanel();
            pDate.setBorder(new TitledBorder("Date Format"));

                // default locale encoding
                JLabel l5 = new JLabel("Default Locale: " + RiskApi.getInstance().getSystemDateLocale());
                // A fixed preferred size of 124 by 13 pixels keeps the locale label at a set
                // width.
                l5.setPreferredSize(new Dimension(124, 13));
                l5.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_DATE_FORMAT));

                // add date panel contents
                gbl.gridx = 0;
                gbl.gridy = 0;
                gbl.weightx = 0.0;
                gbl.insets = new Insets(0, 15, 0, 5);
            pDate.add(l5, gbl);
                // Today's date in the API's display format, computed only once when the panel is
                // built.
                lblExampleDate = new JLabel(String.format("ex: %s", RiskApi.getInstance().getDateDisplayString(new Date())));
                lblExampleDate.setOpaque(false);
                lblExampleDate.setForeground(Color.gray);
                lblExampleDate.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_LOCALE_DATE_FORMAT));

                // add date example to panel
                gbl.gridx++;
                gbl.weightx = 1.0;
                gbl.insets = new Insets(0, 7, 0, 0);
            pDate.add(lblExampleDate, gbl);

            // add date panel to parent panel
            pnl.add(pDate);

            // return parent panel to use
        return pnl;
    }

    /**
     * Builds the saved-data permissions grid: owner, security group and public rows, each with
     * Read, Write and Execute checkboxes, below a "Use System Default Permissions" checkbox.
     * Stored SecurityInfo is decoded into the boxes; without it all boxes start unticked and the
     * defaults checkbox starts ticked. parseGUI encodes the boxes again as sums of
     * EnumFilePermissions values.
     */
    private JPanel getPermissionsPanel(boolean bStandalone)
    {
        String title = "Saved Data Permissions";

        JPanel pnl = createContainerPanel(bStandalone, title);
            // layout
            JPanel pPermissions = createTranslucentPanel();
            GridBagConstraints gbl = new GridBagConstraints();

                // -1 marks that no permissions are stored; these counters are consumed by the
                // decoding below.
                int ownerPermissions = -1;
                int groupPermissions = -1;
                int publicPermissions = -1;
                
                String tmpSSG = null;
                
                boolean bUseSystemDefaults = true;
                
                if (output.isSetSecurityInfo())
                {
                    SecurityInfo info = output.getSecurityInfo();
                    
                    ownerPermissions = info.getOwnerPermissions();
                    groupPermissions = info.getGroupPermissions();
                    publicPermissions = info.getPublicPermissions();
    
                    if (info.isSetSecurityGroupId())
                    {
                        int securityGroupID = info.getSecurityGroupId();
                        // The stored numeric group id is turned back into its display name so the
                        // combo box can select it; the same field type and empty second argument
                        // are used by getFieldId in parseGUI.
                        tmpSSG = RiskApi.getInstance().getFieldValueFromId(ConfigurationFieldType.SECURITY_GROUP, "", String.valueOf(securityGroupID));
                    }
                    
                    bUseSystemDefaults = false;
                }
                
                gbl.gridx = 0;
                gbl.gridy = 0;
                gbl.weightx = 0.0;
                gbl.anchor = GridBagConstraints.NORTHEAST;
                gbl.fill = GridBagConstraints.HORIZONTAL;
                
                    // owner permissions label
                    gbl.gridy++;
                    gbl.gridwidth = 2;
                    JLabel l1 = new JLabel("Owner: ");
                    l1.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_OWNER));
                    
                    pPermissions.add(l1, gbl);
    
                    gbl.gridx = 2;
                    gbl.gridwidth = 1;
                    gbl.weightx = 0.0;
    
                        // owner read checkbox
                        ownerReadBox = new JCheckBox("Read");
                        // Decoding subtracts in Read, Write, Execute order: if the remaining value
                        // is at least Readable's value, that value is subtracted and Read is
                        // ticked, then the remainder is compared with Writable's value, then with
                        // Executable's. Execute is the last test, so nothing is subtracted after
                        // it. The group and public rows repeat the same steps.
                        if (ownerPermissions >= EnumFilePermissions.Readable.getValue()) { ownerPermissions -= EnumFilePermissions.Readable.getValue(); ownerReadBox.setSelected(true); }
                        ownerReadBox.setOpaque(false);
                        ownerReadBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_READ));
                        pPermissions.add(ownerReadBox, gbl);
        
                    gbl.gridx = 3;
                    gbl.weightx = 0.0;
        
                        // owner write checkbox
                        ownerWriteBox = new JCheckBox("Write");
                        if (ownerPermissions >= EnumFilePermissions.Writable.getValue()) { ownerPermissions -= EnumFilePermissions.Writable.getValue(); ownerWriteBox.setSelected(true); }
                        ownerWriteBox.setOpaque(false);
                        ownerWriteBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_WRITE));
                        pPermissions.add(ownerWriteBox, gbl);
        
                    gbl.gridx = 4;
                    gbl.weightx = 0.0;
        
                        // owner execute checkbox
                        ownerExecuteBox = new JCheckBox("Execute");
                        if (ownerPermissions >= EnumFilePermissions.Executable.getValue()) { ownerExecuteBox.setSelected(true); }
                        ownerExecuteBox.setOpaque(false);
                        ownerExecuteBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_EXECUTE));
                        pPermissions.add(ownerExecuteBox, gbl);
        
                    gbl.gridx = 0;
                    gbl.gridy = 2;
                    gbl.weightx = 0.0;
    
                        // security group label
                        JLabel l2 = new JLabel("Security Group: ");
                        l2.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_SECURITY_GROUP));
                        pPermissions.add(l2, gbl);
        
                    gbl.gridx = 1;
                    gbl.weightx = 5.0;

                        // security group combo box
                        java.util.List<String> terms = new ArrayList<String>(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.SECURITY_GROUP, ""));
                        // "(None)" is inserted at index 0 so there is always a no-group choice;
                        // without a stored group, the combo box keeps this first item selected.
                        terms.add(0, "(None)");
                        groupField = new JComboBox(terms.toArray());
                        if (tmpSSG != null) groupField.setSelectedItem(tmpSSG);
                        pPermissions.add(groupField, gbl);
    
                    gbl.gridx = 2;
                    gbl.weightx = 1.0;
    
                        // security group read checkbox
                        groupReadBox = new JCheckBox("Read");
                        if (groupPermissions >= EnumFilePermissions.Readable.getValue()) { groupPermissions -= EnumFilePermissions.Readable.getValue(); groupReadBox.setSelected(true); }
                        groupReadBox.setOpaque(false);
                        groupReadBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_READ));
                        pPermissions.add(groupReadBox, gbl);
        
                    gbl.gridx = 3;
        
                        // security group write checkbox
                        groupWriteBox = new JCheckBox("Write");
                        if (groupPermissions >= EnumFilePermissions.Writable.getValue()) { groupPermissions -= EnumFilePermissions.Writable.getValue(); groupWriteBox.setSelected(true); }
                        groupWriteBox.setOpaque(false);
                        groupWriteBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_WRITE));
                        pPermissions.add(groupWriteBox, gbl);
        
                    gbl.gridx = 4;
        
                        // security group execute checkbox
                        groupExecuteBox = new JCheckBox("Execute");
                        if (groupPermissions >= EnumFilePermissions.Executable.getValue()) { groupExecuteBox.setSelected(true); }
                        groupExecuteBox.setOpaque(false);
                        groupExecuteBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_EXECUTE));
                        pPermissions.add(groupExecuteBox, gbl);
        
                    gbl.gridx = 0;
                    gbl.gridy = 3;
                    gbl.weightx = 0.0;
                    gbl.gridwidth = 2;
    
                        // public permissions label
                        JLabel l3 = new JLabel("Public Permissions: ");
                        l3.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_PUBLIC));
                        pPermissions.add(l3, gbl);
        
                    gbl.gridx = 2;
                    gbl.gridwidth = 1;
        
                        // public read checkbox
                        publicReadBox = new JCheckBox("Read");
                        if (publicPermissions >= EnumFilePermissions.Readable.getValue()) { publicPermissions -= EnumFilePermissions.Readable.getValue(); publicReadBox.setSelected(true); }
                        publicReadBox.setOpaque(false);
                        publicReadBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_READ));
                        pPermissions.add(publicReadBox, gbl);
        
                    gbl.gridx = 3;
        
                        // public write checkbox
                        publicWriteBox = new JCheckBox("Write");
                        if (publicPermissions >= EnumFilePermissions.Writable.getValue()) { publicPermissions -= EnumFilePermissions.Writable.getValue(); publicWriteBox.setSelected(true); }
                        publicWriteBox.setOpaque(false);
                        publicWriteBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_WRITE));
                        pPermissions.add(publicWriteBox, gbl);
        
                    gbl.gridx = 4;
        
                        // public execute checkbox
                        publicExecuteBox = new JCheckBox("Execute");
                        if (publicPermissions >= EnumFilePermissions.Executable.getValue()) { publicExecuteBox.setSelected(true); }
                        publicExecuteBox.setOpaque(false);
                        publicExecuteBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_EXECUTE));
                        pPermissions.add(publicExecuteBox, gbl);

                // use general system settings checkbox
                useDefaultPermissionsBox = new JCheckBox("Use System Default Permissions");
                useDefaultPermissionsBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
                // Ticked exactly when the output has no SecurityInfo.
                useDefaultPermissionsBox.setSelected(bUseSystemDefaults);
                useDefaultPermissionsBox.setOpaque(false);
                useDefaultPermissionsBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.OUTPUT_ADV_PERMISSION_SYSTEM_DEFAULT));
                useDefaultPermissionsBox.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Ticking the box disables the whole grid, including the security group
                        // combo box; unticking enables it again with its previous selections.
                        setEnabled(!useDefaultPermissionsBox.isSelected(), pPermissions);
                    }
                });
                pnl.add(useDefaultPermissionsBox);

                // Applies the initial state; the grid stays disabled while system defaults are
                // used.
                setEnabled(!useDefaultPermissionsBox.isSelected(), pPermissions);
            
            pPermissions.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            pnl.add(pPermissions);
        
        return pnl;
    }

    /**
     * Delegates to GuiUtilities.setEnabled, which the overloads here use for whole panels as well
     * as for single components.
     */
    public static void setEnabled(boolean enabl, Component comp)
    {
        GuiUtilities.setEnabled(enabl, comp);
    }
    
    private static void setEnabled(boolean enabl, Component comp, JCheckBox cbx)
    {
        setEnabled(enabl, comp, new JCheckBox[] { cbx });
    }
    
    /**
     * Enables or disables a section, then, only when enabling, clicks each given checkbox twice.
     * doClick(0) toggles the box and fires its action listeners, so the pair leaves the selection
     * unchanged but runs the listener twice, which disables again the fields that global or
     * default mode keeps disabled after the blanket enable. Disabling needs no clicks because
     * every field is already off.
     */
    private static void setEnabled(boolean enabl, Component comp, JCheckBox[] cbx)
    {
        setEnabled(enabl, comp);
        
        if (enabl)
            for (JCheckBox box : cbx)
            {
                box.doClick(0); // trigger event and reset back
                box.doClick(0);
            }        
    }

    /**
     * Copies the details view back into the output and returns whether anything differs from what
     * was stored. Type changes from the checkboxes are already in the output, so their flag is
     * read and reset first, and without a built details panel only that flag is returned. Each
     * section then follows the same rule: global mode removes stored values and counts as a change
     * if any existed, while custom mode writes values that differ. Strings are compared with
     * equals, and empty text is stored as null.
     */
    public boolean parseGUI()
    {
        boolean bChanged = outputListener.hasChanged();
        outputListener.clearChanged();

        if (dcfOutputPath == null)
            return bChanged;

        // The process panel parses its own fields; a change there counts as a change here.
        if (processPanel.parseGUI())
            bChanged = true;

        // Global mode clears the directory and the three flags, so none of them stays stored on
        // the output.
        if (cbxUseGlobalOutput.isSelected())
        {
            if (outputSettingsExist())
                bChanged = true;

            output.setDirectoryPath(null);

            output.unsetIncludeReportType();
            output.unsetIncludeDateStamp();
            output.unsetIncludeTimeStamp();            
        }
        else
        {
        
            // directory path changes
            String newVal = dcfOutputPath.getValueAsString();
            if (isEmpty(newVal))
            {
            }
    
            boolean bSet = output.isSetDirectoryPath();
            // Changed when an unset path gets non-empty text, or a stored path differs from the
            // field text, for example "a" stored and "b" typed; clearing the field stores null.
            if ((!bSet && !isEmpty(newVal)) || (bSet && !output.getDirectoryPath().equals(newVal))) { bChanged = true; output.setDirectoryPath(isEmpty(newVal) ? null : newVal); }
            
                bSet = output.isSetIncludeReportType();
                // The flag is always written from the checkbox but counted as a change only if it
                // was unset and is now ticked, or was set and now differs; "!stored == selected"
                // is true exactly when stored and selected differ. An unset flag with an unticked
                // box is written as false without being counted.
                if ((!bSet && cbxReportType.isSelected()) ||
                    (bSet && (!output.isIncludeReportType() == cbxReportType.isSelected()))) { bChanged = true; }                
                output.setIncludeReportType(cbxReportType.isSelected());

                bSet = output.isSetIncludeDateStamp();
                if ((!bSet && cbxDateStamp.isSelected()) ||
                    (bSet && (!output.isIncludeDateStamp() == cbxDateStamp.isSelected()))) { bChanged = true; }                
                output.setIncludeDateStamp(cbxDateStamp.isSelected());

                bSet = output.isSetIncludeTimeStamp();
                if ((!bSet && cbxTimeStamp.isSelected()) ||
                    (bSet && (!output.isIncludeTimeStamp() == cbxTimeStamp.isSelected()))) { bChanged = true; }                
                output.setIncludeTimeStamp(cbxTimeStamp.isSelected());
                
        }
        
        // The file name is saved in both modes, matching the name row that stays editable under
        // global output.
        boolean bSet = output.isSetFileName();
        if ((!bSet && !isEmpty(txtFileName.getText())) || (bSet && !output.getFileName().equals(txtFileName.getText()))) { bChanged = true; output.setFileName(isEmpty(txtFileName.getText()) ? null : txtFileName.getText()); }

        // Same rules as the saved-output block above, applied to the ADS path, flags and name.
        if (cbxUseGlobalADS.isSelected())
        {
            if (adsSettingsExist())
                bChanged = true;
            
            output.setADSDirectoryPath(null);

            output.unsetIncludeADSReportType();
            output.unsetIncludeADSDateStamp();
            output.unsetIncludeADSTimeStamp();            
        }
        else
        {
        
            // ADS directory path changes
            String newADSVal = adsOutputPath.getValueAsString();
    
            boolean adsSet = output.isSetADSDirectoryPath();
            if ((!adsSet && !isEmpty(newADSVal)) || (adsSet && !output.getADSDirectoryPath().equals(newADSVal))) { bChanged = true; output.setADSDirectoryPath(isEmpty(newADSVal) ? null : newADSVal); }
            
                adsSet = output.isSetIncludeADSReportType();
                if ((!adsSet && cbxADSReportType.isSelected()) ||
                     (adsSet && (!output.isIncludeADSReportType() == cbxADSReportType.isSelected()))) { bChanged = true; }                
                output.setIncludeADSReportType(cbxADSReportType.isSelected());
                

                adsSet = output.isSetIncludeADSDateStamp();
                if ((!adsSet && cbxADSDateStamp.isSelected()) ||
                     (adsSet && (!output.isIncludeADSDateStamp() == cbxADSDateStamp.isSelected()))) { bChanged = true; }                
                output.setIncludeADSDateStamp(cbxADSDateStamp.isSelected());

                adsSet = output.isSetIncludeADSTimeStamp();
                if ((!adsSet && cbxADSTimeStamp.isSelected()) ||
                    (adsSet && (!output.isIncludeADSTimeStamp() == cbxADSTimeStamp.isSelected()))) { bChanged = true; }                
                output.setIncludeADSTimeStamp(cbxADSTimeStamp.isSelected());
                
        }

        
        // The ADS file name, like the saved-output name, is saved whatever the global ADS checkbox
        // says.
        bSet = output.isSetADSFileName();
        if ((!bSet && !isEmpty(txtADSFileName.getText())) || (bSet && !output.getADSFileName().equals(txtADSFileName.getText()))) 
        { 
            bChanged = true; output.setADSFileName(isEmpty(txtADSFileName.getText()) ? null : txtADSFileName.getText()); 
        }
        
        boolean bCbxCheck;
        // Only the template directory follows the global checkbox; the template name below is
        // saved in either mode.
        if (cbxUseGlobalCrystalDir.isSelected())
        {
            if (output.isSetTemplatePath()) { bChanged = true; output.setTemplatePath(null); }
        }
        else
        {
            bCbxCheck = output.isSetTemplatePath();
            if ((!bCbxCheck && !isEmpty(txtCrystalDir.getText())) || (bCbxCheck && !output.getTemplatePath().equals(txtCrystalDir.getText()))) { bChanged = true; output.setTemplatePath(isEmpty(txtCrystalDir.getText()) ? null : txtCrystalDir.getText()); }
        }

        bCbxCheck = output.isSetTemplateName();
        // Same changed-or-unset test as the other text fields; an emptied name is stored as null.
        if ((!bCbxCheck && !isEmpty(txtCrystalName.getText())) || (bCbxCheck && !output.getTemplateName().equals(txtCrystalName.getText()))) { bChanged = true; output.setTemplateName(isEmpty(txtCrystalName.getText()) ? null : txtCrystalName.getText()); }

        if (cbxUseGlobalPreviewDir.isSelected())
        {
            // Global preview mode only removes a stored preview path; the image name is handled
            // below either way.
            if (output.isSetPreviewPath()) { bChanged = true; output.setPreviewPath(null); }
        }
        else
        {        
            bCbxCheck = output.isSetPreviewPath();
            if ((!bCbxCheck && !isEmpty(txtImageDir.getText())) || (bCbxCheck && !output.getPreviewPath().equals(txtImageDir.getText()))) { bChanged = true; output.setPreviewPath(isEmpty(txtImageDir.getText()) ? null : txtImageDir.getText()); }
        }

        bCbxCheck = output.isSetPreviewName();
        if ((!bCbxCheck && !isEmpty(txtImageName.getText())) || (bCbxCheck && !output.getPreviewName().equals(txtImageName.getText()))) { bChanged = true; output.setPreviewName(isEmpty(txtImageName.getText()) ? null : txtImageName.getText()); }


        // global/custom separator selection
        bCbxCheck = output.isSetThousandsSep() || output.isSetDecimalPoint();
        // Global locale clears both separators if either was stored. Custom mode writes each
        // separator whenever it was unset, even if the text equals a default, so the first save in
        // custom mode always reports a change.
        if (cbxUseGlobalLocale.isSelected())
        {
            if (bCbxCheck) { bChanged = true; output.setThousandsSep(null); output.setDecimalPoint(null); }
        }
        else
        {
            // thousands separator
            bCbxCheck = output.isSetThousandsSep();
            // The separator text is stored as typed, including an empty string; verifyCfgs reports
            // invalid separators before this runs.
            if (!bCbxCheck || (bCbxCheck && !output.getThousandsSep().equals(txtThousands.getText()))) { bChanged = true; output.setThousandsSep(txtThousands.getText()); }

            // decimal point
            bCbxCheck = output.isSetDecimalPoint();
            if (!bCbxCheck || (bCbxCheck && !output.getDecimalPoint().equals(txtDecimal.getText()))) { bChanged = true; output.setDecimalPoint(txtDecimal.getText()); }
        }


        // global/custom format replacement
        bCbxCheck = output.isSetApplyDoubleFormat();
        // Global format clears the apply flag and the three format values together. In custom mode
        // with Apply Format unticked, an explicit false is stored and the values are cleared.
        if (cbxUseGlobalFormat.isSelected())
        {
            if (bCbxCheck) 
            {
                bChanged = true;

                output.unsetApplyDoubleFormat();
                output.unsetDoubleFormat();
                output.unsetDoublePrecision();
                output.unsetDoubleWidth();                
            }
        }        
        else
        {
            // apply format option
            if (!cbxApplyFormat.isSelected())
            {
                // Example: an unset apply flag or a stored true with the box unticked writes false
                // and counts a change; a stored false leaves everything as it is.
                if (!bCbxCheck|| (bCbxCheck && output.isApplyDoubleFormat())) 
                { 
                    bChanged = true;
        
                    output.setApplyDoubleFormat(false);
                    output.unsetDoubleFormat();
                    output.unsetDoublePrecision();
                    output.unsetDoubleWidth();                
                }                
            }
            else
            {
                int iPrecision, iWidth, iFormat;
                
                // A precision or width that does not parse as an int, such as empty text, throws
                // NumberFormatException; the catch counts a change but leaves the format values
                // untouched, and verifyCfgs reports such text as an error.
                try
                {
                    iFormat = ((EnumFormatDouble)cbFormat.getSelectedItem()).getValue();
                    iPrecision = Integer.parseInt(txtPrecision.getText());
                    iWidth = Integer.parseInt(txtWidth.getText());
                    
                    // When formatting was already on, each value is compared and written
                    // separately; otherwise all four values are written at once.
                    if (bCbxCheck && output.isApplyDoubleFormat())
                    {
                        // format
                        if ((output.getDoubleFormat() != iFormat))
                        {
                            bChanged = true;
                            output.setDoubleFormat(iFormat); 
                        }
                    
                        // precision
                        if ((output.getDoublePrecision() != iPrecision))
                        {
                            bChanged = true;
                            output.setDoublePrecision(iPrecision); 
                        }
                    
                        // width
                        if ((output.getDoubleWidth() != iWidth))
                        {
                            bChanged = true;
                            output.setDoubleWidth(iWidth); 
                        }
                    }
                    else
                    {
                        bChanged = true;
                        
                        output.setApplyDoubleFormat(true);
                        output.setDoubleFormat(iFormat); 
                        output.setDoublePrecision(iPrecision); 
                        output.setDoubleWidth(iWidth); 
                    }
                }
                catch (Exception excp)           
                {
                    bChanged = true;
                }
            }
        }

        boolean hasSecurityInfo = output.isSetSecurityInfo();
        
        // System defaults remove any stored SecurityInfo.
        if (useDefaultPermissionsBox.isSelected())
        {
            if (hasSecurityInfo)
            {
                bChanged = true;
                output.setSecurityInfo(null);
            }
        }
        else
        {
            // Each level is the sum of the ticked boxes' EnumFilePermissions values, the reverse
            // of the decoding in getPermissionsPanel.
            int ownerPerms = 0, publicPerms = 0, groupPerms = 0;
            
            if (ownerReadBox.isSelected()) ownerPerms += EnumFilePermissions.Readable.getValue();
            if (ownerWriteBox.isSelected()) ownerPerms += EnumFilePermissions.Writable.getValue();
            if (ownerExecuteBox.isSelected()) ownerPerms += EnumFilePermissions.Executable.getValue();
            
            if (groupReadBox.isSelected()) groupPerms += EnumFilePermissions.Readable.getValue();
            if (groupWriteBox.isSelected()) groupPerms += EnumFilePermissions.Writable.getValue();
            if (groupExecuteBox.isSelected()) groupPerms += EnumFilePermissions.Executable.getValue();
            
            if (publicReadBox.isSelected()) publicPerms += EnumFilePermissions.Readable.getValue();
            if (publicWriteBox.isSelected()) publicPerms += EnumFilePermissions.Writable.getValue();
            if (publicExecuteBox.isSelected()) publicPerms += EnumFilePermissions.Executable.getValue();
            
            // The selected group name is mapped back to its id.
            String sSecGroup = RiskApi.getInstance().getFieldId(ConfigurationFieldType.SECURITY_GROUP, "", (String)groupField.getSelectedItem());
            
            // A null or empty id is stored as -1; otherwise the id text must parse as an int.
            int iSecGroup = isEmpty(sSecGroup) ? -1 : Integer.parseInt(sSecGroup);
            
            boolean needChange = true;

            // The rewrite is skipped only when all four values equal the stored SecurityInfo; any
            // difference replaces the whole object.
            if ((hasSecurityInfo))
            {
                SecurityInfo info = output.getSecurityInfo();
                if ((ownerPerms == info.getOwnerPermissions()) &&
                    (groupPerms == info.getGroupPermissions()) &&
                    (publicPerms == info.getPublicPermissions()) &&
                    (iSecGroup == info.getSecurityGroupId()))
                    needChange = false;
            }
            
            if (needChange)
            {
                bChanged = true;
                
                // The constructor takes the group, owner and public permissions, then the group
                // id, in that order.
                SecurityInfo info = new SecurityInfo(groupPerms, ownerPerms, publicPerms, iSecGroup);
                output.setSecurityInfo(info);
            }
        }
        
        return bChanged;
    }
    
    /**
     * Delegates to StringUtilities.isNullOrEmpty, so null and empty text are treated alike
     * throughout parseGUI and verifyCfgs.
     */
    private boolean isEmpty(String src) { return StringUtilities.isNullOrEmpty(src); }
    
    /**
     * Adds validation errors to results. The output-type rules are checked on the output itself,
     * so they work without a details panel; the other checks need the details fields and are
     * skipped if cbxUseGlobalLocale was never created. Empty directories produce an information
     * dialog rather than an error, because the system default is then used.
     */
    public void verifyCfgs(DisplayFieldResults results, boolean unsavedReport)
    {
        if (output.getOutputTypes().isEmpty())
            results.addError("You must select at least 1 Output Type!");
            
        // Saved Data output is rejected for a report configuration that has not been saved.
        if (unsavedReport && output.getOutputTypes().contains(OutputType.SAVE_DATA))
            results.addError("You cannot generate 'Saved Data' Output for an Unsaved Report Configuration!");
                
        if (cbxUseGlobalLocale == null)
            return;
        
        // separators validation
        if (!cbxUseGlobalLocale.isSelected())
        {
            // Custom separators are checked together by SettingsUtilities; any non-empty message
            // becomes an error.
            String msg = SettingsUtilities.getLocaleWarningMessage(txtThousands.getText(), txtDecimal.getText());
            if (!StringUtilities.isNullOrEmpty(msg))
                results.addError(msg);
        }
        
        // double format validation
        if (!cbxUseGlobalFormat.isSelected() && cbxApplyFormat.isSelected())
        {
            // precision
            try
            {
                // Negative numbers and unparsable text both end in the catch, so each field adds
                // at most one error; for example "-1" throws the local Exception and "" throws
                // NumberFormatException.
                if (Integer.parseInt(txtPrecision.getText()) < 0) throw new Exception();
            }
            catch (Exception excp)
            {
                results.addError("Invalid/Missing Precision Value");
            }

            // width
            try
            {
                if (Integer.parseInt(txtWidth.getText()) < 0) throw new Exception();
            }
            catch (Exception excp)
            {
                results.addError("Invalid/Missing Width Value");
            }
        }
        
        // Both directory choosers validate their own values into the same results.
        dcfOutputPath.verifyValue(results, false);
        adsOutputPath.verifyValue(results, false);
        
        // verify that all fields aren't empty
        String msg = SettingsUtilities.getDirectoryWarningMessage(cbxUseGlobalOutput.isSelected() ? "NON-EMPTY STRING!" : dcfOutputPath.getValueAsString(),
                                                                  txtCrystalDir.getText(),
                                                                  txtImageDir.getText());
        // When global output is used, a fixed non-empty string is passed for the output directory,
        // so only a custom empty path can add to the warning along with the Crystal and image
        // directory text. Any message is shown in an information dialog, with the plural suffix
        // taken from getPluralChar.
        if (!isEmpty(msg))
        {
            String sPlural = StringUtilities.getPluralChar(msg);
            JOptionPane.showMessageDialog(null, 
                                          String.format("%sThe system default%s will be used.", msg, sPlural),
                                          String.format("Empty Directory Field%s", sPlural),
                                          JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Returns the global settings' thousands separator if one is stored, else the API format's
     * grouping separator.
     */
    private String getGlobalThousandsSeparator()
    {
        return globalSettings.isSetThousandsSep() ? globalSettings.getThousandsSep() : getDefaultThousandsSeparator();
    }

    /**
     * One-character string of the API format's grouping separator.
     */
    private String getDefaultThousandsSeparator()
    {
        return String.valueOf(symbols.getGroupingSeparator());
    }
    
    /**
     * Returns the global settings' decimal point if one is stored, else the API format's decimal
     * separator.
     */
    private String getGlobalDecimalPoint()
    {
        return globalSettings.isSetDecimalPoint() ? globalSettings.getDecimalPoint() : getDefaultDecimalPoint();
    }
    
    private String getDefaultDecimalPoint()
    {
        return String.valueOf(symbols.getDecimalSeparator());
    }
    
    /**
     * Picks the global or custom values from the checkbox; custom values fall back to the API
     * format's symbols, not to the global settings.
     */
    private void setLocaleTextFields()
    {
        txtThousands.setText(cbxUseGlobalLocale.isSelected() ? getGlobalThousandsSeparator() : getCustomThousandsSep());
        txtDecimal.setText(cbxUseGlobalLocale.isSelected() ? getGlobalDecimalPoint() : getCustomDecimalPoint());
    }
    
    private String getCustomDecimalPoint()
    {
        return output.isSetDecimalPoint() ? output.getDecimalPoint() : getDefaultDecimalPoint();
    }
    
    private String getCustomThousandsSep()
    {
        return output.isSetThousandsSep() ? output.getThousandsSep() : getDefaultThousandsSeparator();
    }
    
    /**
     * In global mode Apply Format mirrors whether a global double format is stored, and the inputs
     * show the global values. In custom mode each value comes from the output if stored, else from
     * its global value; for example, an output that stores only precision 3 shows 3 with the
     * global or default format and width.
     */
    private void setFormatFields()
    {
        if (cbxUseGlobalFormat.isSelected())
        {
            cbxApplyFormat.setSelected(globalSettings.isSetDoubleFormat());
            cbFormat.setSelectedItem(getGlobalFormat());
            txtPrecision.setText(getGlobalPrecision());
            txtWidth.setText(getGlobalWidth());
        }        
        else
        {
            cbxApplyFormat.setSelected(output.isSetApplyDoubleFormat() ? output.isApplyDoubleFormat() : globalSettings.isSetDoubleFormat());
            
            EnumFormatDouble val1 = output.isSetDoubleFormat() ? EnumFormatDouble.retrieve(output.getDoubleFormat()) : getGlobalFormat();
            cbFormat.setSelectedItem(val1);

            txtPrecision.setText(output.isSetDoublePrecision() ? String.valueOf(output.getDoublePrecision()) : getGlobalPrecision());
            txtWidth.setText(output.isSetDoubleWidth() ? String.valueOf(output.getDoubleWidth()) : getGlobalWidth());
        }
    }
    
    private EnumFormatDouble getGlobalFormat()
    {
        // The format falls back to None when the global settings store none.
        return globalSettings.isSetDoubleFormat() ? EnumFormatDouble.retrieve(globalSettings.getDoubleFormat()) : EnumFormatDouble.None;
    }
    
    private String getGlobalPrecision()
    {
        // Precision falls back to "6" when the global settings store none.
        return globalSettings.isSetDoublePrecision() ? String.valueOf(globalSettings.getDoublePrecision()) : "6";
    }
    
    private String getGlobalWidth()
    {
        // Width falls back to "12" when the global settings store none.
        return globalSettings.isSetDoubleWidth() ? String.valueOf(globalSettings.getDoubleWidth()) : "12";
    }
    
    /**
     * Shows the global or custom preview directory and makes the field and its label editable only
     * in custom mode.
     */
    private void setPreviewDirectory()
    {
        txtImageDir.setText(cbxUseGlobalPreviewDir.isSelected() ? getGlobalPreviewDir() : getCustomPreviewDir());
        setEnabled(!cbxUseGlobalPreviewDir.isSelected(), new Component[] {txtImageDir, lblImageDir});    
    }
    
    private String getCustomPreviewDir()
    {
        // While loading, an unset preview path shows empty; after loading it shows the global
        // directory, so unticking global later starts from the global path.
        return output.isSetPreviewPath() ? output.getPreviewPath() : (!loading ? getGlobalPreviewDir() : "");
    }
    
    private String getGlobalPreviewDir()
    {
        // Returns the global settings' preview path if one is stored, else the API's preview
        // directory.
        return globalSettings.isSetPreviewPath() ? globalSettings.getPreviewPath() : RiskApi.getInstance().getPreviewDirectory();
    }
    
    private void setCrystalDirectory()
    {
        // Shows the global or custom template directory and makes the field and its label editable
        // only in custom mode.
        txtCrystalDir.setText(cbxUseGlobalCrystalDir.isSelected() ? getGlobalCrystalDir() : getCustomCrystalDir());
        setEnabled(!cbxUseGlobalCrystalDir.isSelected(), new Component[] {txtCrystalDir, lblCrystalDir});
    }
    
    private String getCustomCrystalDir()
    {
        // Same loading rule as getCustomPreviewDir, applied to the template path.
        return output.isSetTemplatePath() ? output.getTemplatePath() : (!loading ? getGlobalCrystalDir() : "");
    }

    private String getGlobalCrystalDir()
    {
        // Returns the global settings' template path if one is stored, else the API's Crystal
        // directory.
        return globalSettings.isSetTemplatePath() ? globalSettings.getTemplatePath() : RiskApi.getInstance().getCrystalDirectory();
    }
    
    /**
     * Output-type checkbox whose availability is fixed at construction. bValid is true when all
     * types are allowed or the template lists this type. An invalid box starts unticked and can
     * never be enabled, because setEnabled ANDs the request with bValid. The name is set to the
     * type's name so OutputListener can map the box back to its OutputMapType.
     */
    private class ValidCheckBox extends JCheckBox
    {
        private static final long serialVersionUID = 1L;

        private boolean bValid;

        public ValidCheckBox(String text, OutputMapType type)
        {
            super(text);

            // bAllOutputTypes is false only when a template exists, so the right operand never
            // dereferences a null cfgTemplate.
            bValid = bAllOutputTypes || cfgTemplate.getOutputTypes().contains(type.getOutputType());

            setName(type.getName());
            setOpaque(false);
            // The item listener is added after the initial setSelected, so the initial selection
            // neither touches the output nor sets the changed flag.
            setSelected(bValid ? output.getOutputTypes().contains(type.getOutputType()) : false);
            addItemListener(outputListener);
            setToolTipText(RiskApi.getInstance().getToolTip(type.getToolTipID()));
        }

        @Override
        public void setEnabled(boolean bEnabl)
        {
            super.setEnabled(bEnabl && bValid);
        }
    }

    /**
     * Keeps the output's type collection in step with the checkboxes: ticking adds the box's
     * OutputType, unticking removes it, and each event sets hasChanged until parseGUI clears it.
     * It also reacts to programmatic changes, because JCheckBox fires item events from
     * setSelected.
     */
    private class OutputListener implements ItemListener
    {
        /**
         * The same OutputInfo as the enclosing panel's output, passed in by the constructors.
         */
        private OutputInfo output;
        private boolean hasChanged;

        public OutputListener(OutputInfo info)
        {
            output = info;
            hasChanged = false;
        }

        public boolean hasChanged()
        {
            return hasChanged;
        }

        public void clearChanged()
        {
            hasChanged = false;
        }

        @Override
        public void itemStateChanged(ItemEvent arg0)
        {
            // The cast assumes the listener is registered only on checkboxes, and retrieve assumes
            // their names are OutputMapType names; ValidCheckBox sets up both.
            JCheckBox box = (JCheckBox)arg0.getSource();
            
            // add this output type
            if (box.isSelected())
                output.getOutputTypes().add(OutputMapType.retrieve(box.getName()).getOutputType());
            // remove this output type
            else
                output.getOutputTypes().remove(OutputMapType.retrieve(box.getName()).getOutputType());

            // set changed flag
            hasChanged = true;
        }
    }

    /**
     * Rebuilds a sample file name whenever the name field or a stamp checkbox fires. The pieces
     * are joined with underscores: an optional "<ReportType>_", then the name, then an optional
     * "_<DateStamp>" and "_<TimeStamp>". For a group the name is a prefix before "<CfgName>"; for
     * a configuration it replaces "<CfgName>". The event is ignored, so callers pass null, and
     * setFields must have run first.
     */
    public static class ExampleListener implements ActionListener
    {
        private boolean cfgGrp;

        private JLabel lblExample;
        private JTextField fileName;

        private JCheckBox reportType;
        private JCheckBox dateStamp;
        private JCheckBox timeStamp;


        public ExampleListener(boolean cfgGrp)
        {
            this.cfgGrp = cfgGrp;
        }

        public void setFields(JLabel lblExampleName, JTextField txtFileName, JCheckBox cbxReportType, JCheckBox cbxDateStamp, JCheckBox cbxTimeStamp)
        {
            lblExample = lblExampleName;
            fileName = txtFileName;

            reportType = cbxReportType;
            dateStamp = cbxDateStamp;
            timeStamp = cbxTimeStamp;
        
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            String output = "ex: ";

            // Only the checkboxes' selection is read, not their enabled state, so the example also
            // reflects global values shown while the section is disabled.
            if (reportType.isSelected())
                output += "<ReportType>_";

            String tmpFileName = fileName.getText();

            // Example: group, prefix "daily", report type and date ticked gives "ex:
            // <ReportType>_daily_<CfgName>_<DateStamp>"; a configuration with the same input gives
            // "ex: <ReportType>_daily_<DateStamp>"; an empty name shows "<CfgName>" in both cases.
            if (cfgGrp)
                output += !StringUtilities.isNullOrEmpty(tmpFileName) ? fileName.getText() + "_<CfgName>" : "<CfgName>";
            else
                output += !StringUtilities.isNullOrEmpty(tmpFileName) ? tmpFileName : "<CfgName>";

            if (dateStamp.isSelected())
                output += "_<DateStamp>";

            if (timeStamp.isSelected())
                output += "_<TimeStamp>";

            lblExample.setText(output);
        }
    }
}
