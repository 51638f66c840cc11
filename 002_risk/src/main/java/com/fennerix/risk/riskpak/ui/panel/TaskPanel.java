package com.fennerix.risk.riskpak.ui.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Holds the tabbed pane with the job status, messages and saved data panels.
 */
public class TaskPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    // Variables used to build task panel
    private JTabbedPane tabPane;
    private GridBagLayout gbl;
    private GridBagConstraints gbc;

    private JobsPanel jobsPanel;
    private MessagesPanel messagesPanel;
    private SavedDataPanel savedDataPanel;

    public TaskPanel() {
        // initialize components
        init();
        // Tabs are added after init so the three panels exist when added.
        addTabs();
        // Build the display components
        build();
    }

    // Creates components
    private void init() {
        // Basic components
        gbl = new GridBagLayout();
        gbc = new GridBagConstraints();
        tabPane = new JTabbedPane();

        jobsPanel = new JobsPanel();
        messagesPanel = new MessagesPanel();
        savedDataPanel = new SavedDataPanel();
    }

    // Adds tabs to the tabbed pane
    private void addTabs() {
        tabPane.addTab("Execution Status", jobsPanel);
        tabPane.addTab("Messages", messagesPanel);
        tabPane.addTab("Saved Data", savedDataPanel);
    }

    @SuppressWarnings("unused")
    public JobsPanel getJobsPanel() {
        return jobsPanel;
    }

    @SuppressWarnings("unused")
    public MessagesPanel getMessagesPanel() {
        return messagesPanel;
    }

    public SavedDataPanel getSavedDataPanel() {
        return savedDataPanel;
    }

    // Build the components for display
    private void build() {
        // Set the layout of panel
        this.setLayout(gbl);

        // Tabbed pane is all it contains
        gbc.weightx = 1;
        gbc.weighty = 1;
        // Single cell with full weight and BOTH fill, so the tabbed pane takes the whole panel.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        this.add(this.tabPane, gbc);
    }

}
