/*
 * Modal dialog that creates a saved report configuration in two main steps. The first card takes a
 * plugin package, a report type and an optional name, and shows a preview image. Next or Finish
 * then creates the configuration through ConfigurationApi. The second card shows the parameter GUI
 * built by a DisplayableObject; CfgAction and OutputAction switch between it and a third
 * output-settings card. One ReportConfigurationEvent listener serves all four buttons and the
 * report-type combo, and cardPointer records which step is active. Back and Cancel from the
 * parameter step delete the configuration that Next already created. Finish passes whatever node
 * setTreeNode last stored.
 */
package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.VersionApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.ui.misc.DisplayableObject;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.riskpak.renderer.RiskDefaultTreeCellRenderer;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.RiskPakUiUtils;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Dialog wizard used to create a new configuration.
 */
public class ReportConfigurationWizard extends JDialog
{
    private static final long serialVersionUID = 7728514220312054807L;

    /** Choose_Report_Type. */
    private static final int CARD_REPORT_TYPE = 0;

    /** Report_Config. */
    private static final int CARD_PARAMETER_SETTINGS = 1;

    /** App. */
    private RiskPak appInstance = null;

    /** Node. */
    private CustomDefaultMutableTreeNode nodeInst = null;

    /** Configuration. */
    private SavedConfiguration cfgInstance = null;

    /** DisplayNames. */
    private Object[] displayNames = null;

    /** Reports. */
    private Map<String, String> mapReports = null;

    /** PluginList. */
    private List<String> pluginList = null;

    /** Report_Cfg. */
    private JScrollPane cfgScrollPane = null;

    /** Output_Cfg. */
    private JScrollPane outputPane = null;

    /** Next. */
    private JButton nextButton = null;

    /** Back. */
    private JButton backButton = null;

    /** Finish. */
    private JButton finishButton = null;

    /** Cancel. */
    private JButton cancelButton = null;

    /** NameField. */
    private JTextField nameField = null;

    /** NameLabel. */
    private JLabel nameLabel = null;

    /** ReportTypeLabel. */
    private JLabel reportTypeLabel = null;

    /** Plugin. */
    private JLabel pluginPackageLabel = null;

    /** Note. */
    private JLabel noteLabel = null;

    /** Separator. */
    private JSeparator separator = null;

    /** AvailableTypes. */
    private JComboBox reportTypesBox = null;

    /** PluginTypes. */
    private JComboBox pluginPackageBox = null;

    /** CardPanel. */
    private JPanel cardPanel = null;

    /** ContentPanel. */
    private JPanel contentPanel = null;

    /** Used for parameter settings panel. */
    private JPanel cfgGUIPanel = null;

    /** Welcome panel. */
    private JPanel welcomePanel = null;

    /** Choose Report Type panel. */
    private JPanel reportTypePanel = null;

    /** Report Type Header panel. */
    private JPanel reportTypeHeaderPanel = null;

    /** Image panel. */
    private JPanel imgPanel = null;

    /** Image scroll panel. */
    private JScrollPane imgScrollPane = null;

    /**
     * Holds the name, plugin and report-type rows; getPreviewWithoutScroll reads its current
     * height to size the preview, so its layout affects preview size.
     */
    public JPanel inputPanel = null;

    /** CardNames. */
    private String[] cardNames = null;

    /** Current Panel. */
    private int cardPointer = -1;

    /** GridBagLayout. */
    private GridBagLayout gbl = null;

    /** GridBagConstraints. */
    private GridBagConstraints gbc = null;

    /** CardLayout. */
    private CardLayout cl = null;

    /** EventHandler. */
    private ReportConfigurationEvent eventHandler = null;

    /**
     * VerifyName.
     * 
     * @return String
     */
    private String verifyName()
    {
        // Maps an empty name field to null; any other text, including text of only spaces, is
        // returned unchanged.
        String name = nameField.getText();

        if(name.length() == 0)
            return null;

        return name;
    }

    /**
     * Modal dialog owned by the RiskPak frame; the empty title is replaced in initComponents.
     */
    public ReportConfigurationWizard(RiskPak inst)
    {
        // Used for JDialog
        super(inst, "", true);

        appInstance = inst;

        // Order matters: buildWizard lays out, sizes and wires the components and listeners that
        // initComponents creates, and would hit null fields if run first.
        initComponents();
        buildWizard();

        // Centers the dialog over its owner frame.
        setLocationRelativeTo(getParent());
    }

    /**
     * Reset.
     */
    public void reset()
    {
        // Returns to the first step so the dialog can be reused; cardPointer must change together
        // with the shown card because the handler branches on it.
        cardPointer = CARD_REPORT_TYPE;
        cl.show(cardPanel, cardNames[cardPointer]);

        backButton.setEnabled(false);
        nextButton.setEnabled(true);

        // Re-reads the report map and plugin list from ReportApi so changes made since the last
        // use appear in the combos.
        nameField.setText("");
        mapReports = ReportApi.getInstance().getAvailableReportsMap();
        pluginList = new ArrayList<String>(ReportApi.getInstance().getReportPlugins());
        // "<All Available>" is a sentinel at index 0; PluginPackageChangeEvent recognises it by
        // string comparison, so both literals must stay equal.
        pluginList.add(0, "<All Available>");
        pluginPackageBox.setModel(new DefaultComboBoxModel(pluginList.toArray(new String[0])));

        List<String> reportNames = ReportApi.getInstance().getAvailableReportNames(true);
        reportNames.removeAll(ReportApi.getInstance().getDecommissionedReports());
        // displayNames is cached because choosing "<All Available>" later restores this exact
        // filtered list without asking ReportApi again.
        this.displayNames = reportNames.toArray();
        reportTypesBox.setModel(new DefaultComboBoxModel(displayNames));
        // JComboBox.setSelectedItem always fires an action event, so this also makes the handler
        // refresh the note label and preview for the first report.
        reportTypesBox.setSelectedIndex(0);

        // Resets the title, which the Next step changes to include the report id and
        // configuration.
        setTitle("Configuration Wizard - Create");

        // reset location
        setLocationRelativeTo(getParent());
    }

    /**
     * Stores the node that Finish passes to addConfigurationToTree; if never called, null is
     * passed.
     */
    public void setTreeNode(CustomDefaultMutableTreeNode node)
    {
        nodeInst = node;
    }

    /**
     * InitComponents.
     */
    private void initComponents()
    {
        // Created first so buildWizard can register this single handler on the buttons and the
        // report combo.
        eventHandler = new ReportConfigurationEvent();

        // Same filtering as reset: decommissioned reports are removed from the list of names
        // offered.
        List<String> reportNames = ReportApi.getInstance().getAvailableReportNames(true);
        reportNames.removeAll(ReportApi.getInstance().getDecommissionedReports());
        this.displayNames = reportNames.toArray();
        mapReports = ReportApi.getInstance().getAvailableReportsMap();
        pluginList = new ArrayList<String>(ReportApi.getInstance().getReportPlugins());
        pluginList.add(0, "<All Available>");

        nextButton = new JButton("Next");
        backButton = new JButton("Back");
        finishButton = new JButton("Finish");
        cancelButton = new JButton("Cancel");

        // Text field is 50 columns wide; the minimum size keeps it from shrinking below 250 pixels
        // when GridBagLayout is short of space.
        nameField = new JTextField(50);
        nameField.setMinimumSize(new Dimension(250, 18));
        nameLabel = new JLabel("Name");
        nameLabel.setLabelFor(nameField);
        // NameVerifier always lets focus leave, so a blank name never traps the cursor; this
        // matches the note that the name may be blank.
        nameField.setInputVerifier(new NameVerifier());
        // Restores a white background whenever the field gains focus.
        nameField.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                nameField.setBackground(Color.white);
            }
        });

        reportTypeLabel = new JLabel("Report Type");
        reportTypeLabel.setLabelFor(reportTypesBox);

        pluginPackageLabel = new JLabel("Plugin Package");
        pluginPackageLabel.setLabelFor(pluginPackageBox);

        separator = new JSeparator();

        reportTypeHeaderPanel = new JPanel();

        cfgScrollPane = new JScrollPane();
        outputPane = new JScrollPane();
        contentPanel = new JPanel();

        reportTypesBox = new JComboBox(displayNames);

        pluginPackageBox = new JComboBox(pluginList.toArray(new String[0]));

        cfgGUIPanel = new JPanel();
        welcomePanel = new JPanel();
        reportTypePanel = new JPanel();

        // One GridBagLayout instance is shared by several panels; GridBagLayout keeps constraints
        // per component, so sharing it works as long as each panel adds its own components.
        gbl = new GridBagLayout();
        gbc = new GridBagConstraints();

        cardPanel = new JPanel();
        cl = new CardLayout();

        setTitle("Configuration Wizard - Create");
    }

    private void buildWizard()
    {
        /* Initialize card names */
        cardNames = new String[3];
        // Card names are the keys CardLayout.show uses; the indexes match cardPointer values, and
        // the third card has no constant, so literal 2 refers to it everywhere.
        cardNames[CARD_REPORT_TYPE] = "Choose_Report_Type";
        cardNames[CARD_PARAMETER_SETTINGS] = "Report_Config";
        cardNames[2] = "Advanced_Settings";
        cardPointer = CARD_REPORT_TYPE;

        // Prevent panel from expanding
        Dimension dim = new Dimension(670, 490);
        // All cards get the same fixed 670x490 size as the dialog so switching cards does not
        // resize the window.
        cfgScrollPane.setSize(dim);
        cfgGUIPanel.setSize(dim);
        cfgGUIPanel.setPreferredSize(dim);
        cfgScrollPane.setPreferredSize(dim);
        cardPanel.setPreferredSize(dim);
        cardPanel.setSize(dim);
        reportTypePanel.setPreferredSize(dim);
        reportTypePanel.setSize(dim);

        contentPanel.setLayout(gbl);
        cfgGUIPanel.setLayout(gbl);
        welcomePanel.setLayout(gbl);
        reportTypePanel.setLayout(gbl);

        // The parameter GUI may be taller than the card, so it scrolls vertically only.
        cfgScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        cfgScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        /* Set the card layout properties */
        cardPanel.setLayout(cl);
        // Adding order defines card order; cardPointer arithmetic in the Back and Next branches
        // relies on index 0, 1, 2 matching this order.
        cardPanel.add(reportTypePanel, cardNames[CARD_REPORT_TYPE]);
        cardPanel.add(cfgScrollPane, cardNames[CARD_PARAMETER_SETTINGS]);
        cardPanel.add(outputPane, cardNames[2]);

        // JButton action commands default to their label text, so the handler's "Next", "Back",
        // "Finish" and "Cancel" comparisons depend on these exact captions.
        nextButton.addActionListener(eventHandler);
        backButton.addActionListener(eventHandler);
        finishButton.addActionListener(eventHandler);
        cancelButton.addActionListener(eventHandler);
        reportTypesBox.addActionListener(eventHandler);
        // The plugin combo has its own listener, which rebuilds the report combo instead of
        // refreshing the preview.
        pluginPackageBox.addActionListener(new PluginPackageChangeEvent());

        // Back is disabled on the first step because nothing precedes it.
        backButton.setEnabled(false);

        gbc = new GridBagConstraints();

        inputPanel = new JPanel();
        inputPanel.setLayout(gbl);

        // Layout inputPanel
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(5, 5, 0, 0);
        inputPanel.add(nameLabel, gbc);
        gbc.gridx = 1;
        inputPanel.add(nameField, gbc);
        gbc.gridx = 2;
        // The note shows the selected report's short name followed by ": <Name>", which is the
        // same "short: name" form generateConfigurationName produces; with no reports it is left
        // blank.
        if(reportTypesBox.getItemCount() > 0)
        {
            String displayName = (String) reportTypesBox.getSelectedItem();
            String reportID = mapReports.get(displayName);
            noteLabel = new JLabel(ReportApi.getInstance().getShortName(reportID) + ": <Name>");
        }
        else
            noteLabel = new JLabel("");

        noteLabel.setFont(new Font("Arial", Font.BOLD, 10));
        inputPanel.add(noteLabel, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        inputPanel.add(pluginPackageLabel, gbc);
        gbc.gridx = 1;
        inputPanel.add(pluginPackageBox, gbc);

        gbc.gridx = 0;
        gbc.gridy = 2;
        inputPanel.add(reportTypeLabel, gbc);
        gbc.gridx = 1;
        inputPanel.add(reportTypesBox, gbc);

        gbc.gridx = 0;
        gbc.gridy = 3;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the hint spans the rest of the
        // row.
        gbc.gridwidth = 0;
        JLabel note = new JLabel("*The name field may be left blank.");
        note.setFont(new Font("Arial", Font.ITALIC, 10));
        inputPanel.add(note, gbc);
        // inputPanel gets built.

        // set the size of images to be placed in the image holding panel
        // to be consistent with the given a preference for the image panel
        int preferredWidth = 420;
        int preferredHeight = 420;
        // Before the dialog is laid out, inputPanel's height is 0, so height is 70 here. This
        // makes imgPanel 350x350 and imgScrollPane 420x350.
        int height = inputPanel.getHeight() + 70;
        imgPanel = new JPanel();
        imgPanel.setPreferredSize(new Dimension(preferredWidth - height, preferredHeight
                - height));
        imgPanel.setMinimumSize(new Dimension(preferredWidth - height, preferredHeight
                - height));
        imgPanel.setMaximumSize(new Dimension(preferredWidth - height, preferredHeight
                - height));
        imgScrollPane = new JScrollPane();
        imgScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        imgScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        imgScrollPane.setPreferredSize(new Dimension(preferredWidth, preferredHeight
                - height));
        imgScrollPane.setMinimumSize(new Dimension(preferredWidth, preferredHeight - height));
        // The scroll pane's view is replaced with a preview each time the report-type combo fires.
        imgPanel.add(imgScrollPane);

        // Layout reportTypeHeaderPanel
        reportTypeHeaderPanel.setPreferredSize(new Dimension(675, 50));
        reportTypeHeaderPanel.setMinimumSize(new Dimension(675, 50));
        reportTypeHeaderPanel.setMaximumSize(new Dimension(675, 50));

        reportTypeHeaderPanel.setBackground(Color.white);
        reportTypeHeaderPanel.setLayout(new BorderLayout());
        JLabel reportHeader = new JLabel("Create a Configuration");
        reportHeader.setFont(new Font("Arial", Font.BOLD, 14));

        reportTypeHeaderPanel.add(reportHeader, BorderLayout.NORTH);
        reportTypeHeaderPanel.add(new JSeparator(), BorderLayout.SOUTH);
        // reportTypeHeaderPanel get built.

        // Layout reportTypePanel
        gbc = new GridBagConstraints();

        // Each row uses REMAINDER width, so the header, inputs, "Preview" label and image stack
        // vertically, one per row.
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridy = 0;
        reportTypePanel.add(reportTypeHeaderPanel, gbc);

        // NONE keeps inputPanel at its preferred size rather than stretching it to the card width.
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy = 1;
        reportTypePanel.add(inputPanel, gbc);

        gbc.gridy = 2;
        JLabel preview = new JLabel("Preview");
        preview.setForeground(Color.gray);
        gbc.anchor = GridBagConstraints.CENTER;
        reportTypePanel.add(preview, gbc);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = 3;
        reportTypePanel.add(imgPanel, gbc);
        // reportTypePanel gets built.

        // Layout contentPanel
        gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.HORIZONTAL;

        /* Add the card panel to the layout */
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        // The card panel spans 11 columns so it covers columns 0 to 10, which are used by the
        // button row below.
        gbc.gridwidth = 11;
        contentPanel.add(cardPanel, gbc);

        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 1;
        contentPanel.add(separator, gbc);

        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 7;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        // A 400-pixel left inset pushes the Back, Next, Finish and Cancel group toward the right
        // edge.
        gbc.insets = new Insets(3, 400, 3, 0);
        contentPanel.add(backButton, gbc);

        gbc.insets = new Insets(3, 5, 3, 0);
        gbc.gridx = 8;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        contentPanel.add(nextButton, gbc);

        gbc.gridx = 9;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        contentPanel.add(finishButton, gbc);

        gbc.insets = new Insets(3, 30, 3, 0);
        gbc.gridx = 10;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(3, 30, 3, 3);
        contentPanel.add(cancelButton, gbc);
        // contentPanel gets built.

        // Put content into a dialog
        cl.show(cardPanel, cardNames[cardPointer]);
        setContentPane(contentPanel);
        // Fixed size and no resizing keep the hard-coded 670x490 card dimensions valid.
        setSize(new Dimension(670, 490));
        setResizable(false);
    }

    /**
     * Gets the preview without scroll.
     * 
     * @param reportId ReportId.
     * 
     * @return Returns the preview.
     */
    public JComponent getPreviewWithoutScroll(String reportId)
    {
        // Looks up the preview for the report id in RiskApi's preview directory; a null icon falls
        // back to a text label.
        ImageIcon icon = RiskApi.getInstance().getPreviewImage(
                RiskApi.getInstance().getPreviewDirectory(),
                reportId);

        if(icon != null)
        {
            int preferredWidth = 420;
            int preferredHeight = 420;
            // Computed at call time, so once the dialog is shown the real inputPanel height is
            // used. For example, a height of 120 gives 190 and a 230x230 image.
            int height = inputPanel.getHeight() + 70;

            // This local variable shadows the imgPanel field; the returned panel becomes the
            // scroll pane's view.
            ImagePanel imgPanel = new ImagePanel(icon.getImage());
            imgPanel.setPreferredSize(new Dimension(preferredWidth - height, preferredHeight
                    - height));
            imgPanel.setMinimumSize(new Dimension(preferredWidth - height, preferredHeight - height));
            imgPanel.setMaximumSize(new Dimension(preferredWidth - height, preferredHeight - height));

            return imgPanel;
        }
        else
            return new JLabel("Preview Image Not Found...");
    }

    /**
     * Panel that draws its image stretched to fill its current bounds.
     */
    private class ImagePanel extends JPanel
    {
        private static final long serialVersionUID = 1L;

        /** Image. */
        private Image img;

        public ImagePanel(Image img)
        {
            this.img = img;
        }

        @Override
        public void paint(Graphics g)
        {
            super.paint(g);
            // The image is scaled to the panel's width and height without keeping its aspect
            // ratio; passing this as observer repaints the panel when loading finishes.
            g.drawImage(img, 0, 0, getWidth(), getHeight(), this);
        }
    }

    /**
     * Class CfgAction inherits from ActionListener.
     * 
     */
    public class CfgAction implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Switches cards without changing cardPointer, so the parameter and output cards both
            // count as CARD_PARAMETER_SETTINGS for Back, Cancel and Finish.
            cl.show(cardPanel, cardNames[CARD_PARAMETER_SETTINGS]);
        }
    }

    public class OutputAction implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Shows the output card while cardPointer stays at 1, so Back from here returns to the
            // first step.
            cl.show(cardPanel, cardNames[2]);
        }
    }

    /**
     * Class ReportConfigurationEvent inherits from ActionListener.
     * 
     */
    private class ReportConfigurationEvent implements ActionListener
    {
        /**
         * Set by Next; Finish reads it only when cardPointer is past the first step, by which time
         * Next has assigned it.
         */
        DisplayableObject dispObj = null;

        @Override
        public void actionPerformed(ActionEvent source)
        {
            // Only reportTypesBox is registered here among combos, so any combo event means the
            // report type changed.
            if(source.getSource() instanceof JComboBox) 
            {
                String displayName = (String) reportTypesBox.getSelectedItem();
                String reportID = mapReports.get(displayName);
                noteLabel.setText(ReportApi.getInstance().getShortName(reportID) + ": <Name>");

                // Replaces the preview with the selected report's image, or with the not-found
                // label.
                imgScrollPane.setViewportView(getPreviewWithoutScroll(reportID));
                repaint();
            }
            else if(source.getActionCommand().equals("Finish"))
            {
                boolean finish = false;
                // Finish on the first step creates the configuration with its defaults and skips
                // the parameter step entirely.
                if(cardPointer == CARD_REPORT_TYPE)
                {
                    if(createConfiguration())
                    {
                        appInstance.addConfigurationToTree(nodeInst, cfgInstance);
                        finish = true;
                    }
                }
                else
                {
                    // parseGUI's result only decides whether the tree renderer is refreshed; the
                    // configuration is added to the tree either way.
                    if(dispObj.parseGUI())
                        RiskDefaultTreeCellRenderer.update();

                    appInstance.addConfigurationToTree(nodeInst, cfgInstance);
                    finish = true;
                }

                // finish stays false only when createConfiguration returned false, meaning the
                // rename prompt was cancelled; the dialog stays open with the name cleared.
                if(finish)
                    setVisible(false);
                else
                {
                    nameField.setText("");
                    nameField.requestFocus();
                }
            }
            else if(source.getActionCommand().equals("Cancel"))
            {
                // Cancel after Next deletes the configuration Next already created; on the first
                // step nothing exists yet, so nothing is removed.
                if(cardPointer == CARD_PARAMETER_SETTINGS)
                    ConfigurationApi.getInstance().removeConfiguration(
                            cfgInstance.getFileId());
                setVisible(false);
            }
            else if(source.getActionCommand().equals("Next"))
            {
                // Next only acts on the first step; it is disabled after a successful Next, so no
                // second configuration can be created.
                if(cardPointer == CARD_REPORT_TYPE)
                {
                    String displayName = (String) reportTypesBox.getSelectedItem();
                    String reportID = mapReports.get(displayName);
                    if(createConfiguration())
                    {
                        // If the parent template is out of sync, the application's sync button is
                        // clicked before the parameter GUI is built.
                        if(VersionApi.getInstance().getOutOfSyncTemplates().contains(
                                cfgInstance.getConfiguration().getParentName()))
                            RiskPak.syncButton.doClick();
                        dispObj = new DisplayableObject(cfgInstance.getConfiguration());
                        cfgScrollPane.setViewportView(dispObj.getGUI(RiskPak.isClassic(), true, true, null, new OutputAction()));
                        outputPane.setViewportView(dispObj.getOutputPanel(RiskPak.isClassic(), true,
                                new CfgAction()));
                        nextButton.setEnabled(false);

                        setTitle("Configuration Wizard - "
                                + reportID.toString()
                                + " - "
                                + cfgInstance.getConfiguration().toString());
                        // Moves cardPointer from 0 to 1; the guard prevents stepping past the last
                        // card name.
                        if(cardPointer < (cardNames.length - 1))
                            cl.show(cardPanel, cardNames[++cardPointer]);
                        backButton.setEnabled(true);
                    }
                    else
                    {
                        nameField.setText("");
                        nameField.requestFocus();
                    }
                }
            }
            else if(source.getActionCommand().equals("Back"))
            {
                // Going back discards the configuration, because Next on the first step will
                // create a fresh one.
                if(cardPointer == CARD_PARAMETER_SETTINGS)
                    ConfigurationApi.getInstance().removeConfiguration(
                            cfgInstance.getFileId());

                if(cardPointer > 0)
                {
                    cl.show(cardPanel, cardNames[--cardPointer]);
                    // If you go back, we have a new configuration so
                    // we need to reallow user to parse settings and create config
                    nextButton.setEnabled(true);

                    setTitle("Configuration Wizard - Create");
                }

                // On reaching the first step, Back is disabled again and the title restored.
                if(cardPointer == CARD_REPORT_TYPE)
                {
                    backButton.setEnabled(false);
                    setTitle("Configuration Wizard - Create");
                }
            }
        }

        /**
         * CreateConfiguration.
         * 
         * @return boolean
         */
        private boolean createConfiguration()
        {
            String displayName = (String) reportTypesBox.getSelectedItem();
            String reportID = mapReports.get(displayName);
            // The target folder comes from the main tree's current selection, not from nodeInst;
            // if a file is selected, its parent folder is used instead.
            CustomDefaultMutableTreeNode parentFolder = RiskPak.getSelectedNode();

            if(!parentFolder.getType().equals(FileExtension.DIRECTORY))
                parentFolder = parentFolder.getParent();

            String rawName = nameField.getText();
            String cfgName;

            // A blank name is validated as the empty string. Otherwise the name is prefixed, for
            // example "Q1" becomes "Short: Q1".
            if(StringUtilities.isNullOrEmpty(rawName))
                cfgName = "";
            else
            {
                cfgName = generateConfigurationName(reportID, rawName);
            }

            String errorMsg = RiskPakUiUtils.validateConfigurationName(parentFolder, cfgName);

            // Re-prompts until validation returns no error. showInputDialog returns null when the
            // user cancels and an empty string when OK is pressed with a blank field.
            while(!StringUtilities.isNullOrEmpty(errorMsg))
            {
                rawName = JOptionPane.showInputDialog(RiskPak.appInst,
                        errorMsg,
                        "Enter New Name for Configuration",
                        JOptionPane.QUESTION_MESSAGE);
                nameField.setText(rawName);
                // Blank input ends the loop without re-validating, so the configuration is created
                // with an empty name.
                if(StringUtilities.isNullOrEmpty(rawName))
                {
                    cfgName = "";
                    break;
                }
                cfgName = generateConfigurationName(reportID, rawName);
                errorMsg = RiskPakUiUtils.validateConfigurationName(parentFolder, cfgName);
            }

            // Only a cancelled prompt (null) aborts creation; an empty name still goes on to
            // create.
            if(rawName == null)
                return false;

            // cfgInstance is shared state: Finish, Cancel and Back all use this instance
            // afterwards.
            cfgInstance = ConfigurationApi.getInstance().createConfiguration(reportID,
                    cfgName,
                    parentFolder.getFileId());

            return true;
        }

        /**
         * Compose a configuration name in desired format.
         * 
         * @param reportId Id of the report template.
         * 
         * @param rawName Incoming configuration base name.
         * 
         * @return String The generated report name.
         */
        private String generateConfigurationName(String reportId, String rawName)
        {
            // Joins the report's short name and the typed name with ": ", for example "Short" and
            // "Q1" give "Short: Q1".
            return ReportApi.getInstance().getShortName(reportId) + ": " + rawName;
        }
    }

    /**
     * Class PluginPackageChangeEvent inherits from ActionListener.
     * 
     */
    private class PluginPackageChangeEvent implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent source)
        {
            // The sentinel restores the cached full list; any other package fetches its items from
            // ReportApi and drops decommissioned reports.
            String displayName = (String) pluginPackageBox.getSelectedItem();
            if(displayName.equals("<All Available>"))
                reportTypesBox.setModel(new DefaultComboBoxModel(displayNames));
            else
            {
                List<String> items = ReportApi.getInstance().getPluginItems(displayName);
                items.removeAll(ReportApi.getInstance().getDecommissionedReports());
                reportTypesBox.setModel(new DefaultComboBoxModel(items.toArray()));
            }

            // Selecting the first item fires the report combo's listener, refreshing the note and
            // preview; an empty list leaves both unchanged.
            if(reportTypesBox.getItemCount() > 0)
                reportTypesBox.setSelectedIndex(0);
        }
    }

    private class NameVerifier extends InputVerifier
    {
        @Override
        public boolean verify(JComponent input)
        {
            // Accepts any non-empty text, including spaces only.
            return ((JTextField) input).getText().length() > 0;
        }

        @Override
        public boolean shouldYieldFocus(JComponent input)
        {
            // Always yields focus, so a failing verify never stops the user from leaving the
            // field.
            return true;
        }
    }
}
