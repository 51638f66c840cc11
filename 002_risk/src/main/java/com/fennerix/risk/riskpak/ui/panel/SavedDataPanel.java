package com.fennerix.risk.riskpak.ui.panel;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ExecutionApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.misc.DisplayableObject;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.RiskPakCard;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.DirectoryType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SavedDataInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTree;

/**
 * Swing panel listing saved data rows (one per file id and saved date) with buttons to report on,
 * delete or refresh them; it also drives the active tree selection and the card shown in the main
 * area.
 */
public class SavedDataPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    // workflow buttons
    private JButton reportButton = null;
    private JButton clearButton = null;
    private JButton removeButton = null;
    private JButton refreshButton = null;
    // the table in the UI
    private JXTable dateTable = null;
    private DefaultTableModel tableModel = null;

    // store the selected analysis date
    private Date analysisDate = null;
    // store last selected tree path
    private TreePath lastPath = null;

    // the currently selected configuration and disp object
    private SavedConfiguration currentCfg = null;
    private DisplayableObject currentDispObj = null;

    // date format constants
    private static final SimpleDateFormat dirDateFormat = RiskApi.getInstance().getDirDateFormat();
    private static final DateFormat medDateFormat = RiskApi.getInstance().getDateFormat();
    private static final DateFormat medDateTimeFormat = RiskApi.getInstance().getDateTimeFormat();

    // column definitions
    private static final String cfgIDCol = "ConfigID";
    private static final String typeCol = "Report Type";
    private static final String nameCol = "Config Name";
    private static final String dateCol = "Analysis Date";
    private static final String userCol = "Last Modified By";
    private static final String timeCol = "Last Update";

    private List<Integer> fileList = null;

    public SavedDataPanel() {
        init();
        layoutComponents();
        addActionListeners();
    }

    private void init() {
        // initialize buttons
        reportButton = new JButton("Generate Report(s)");
        reportButton.setEnabled(false);
        clearButton = new JButton("Clear Selection");
        clearButton.setEnabled(false);
        removeButton = new JButton("Delete from Database");
        removeButton.setEnabled(false);
        refreshButton = new JButton(IconManager.getIcon(IconEnum.REFRESH_16));
        refreshButton.setEnabled(true);

        // define the ui table model
        tableModel = new DefaultTableModel();
        tableModel.addColumn(cfgIDCol);
        tableModel.addColumn(typeCol);
        tableModel.addColumn(nameCol);
        tableModel.addColumn(dateCol);
        tableModel.addColumn(userCol);
        tableModel.addColumn(timeCol);

        // create a table that uses the model,
        // handles data given a custom comparator,
        // uses a custom renderer,
        dateTable = new JXTable(tableModel);
        (dateTable.getColumnExt(dateCol)).setComparator(dateComp);
        (dateTable.getColumnExt(timeCol)).setComparator(dateComp);
        dateTable.setDefaultRenderer(Object.class, new SavedDataRenderer());
        dateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dateTable.setEditable(false);
        dateTable.setSortOrder(dateCol, SortOrder.ASCENDING);
        // The ID column stays in the model for lookups but is hidden from view.
        dateTable.getColumnExt(cfgIDCol).setVisible(false);
    }

    /**
     * Set the file list into the panel in case the refresh button gets clicked
     */
    public void setFileList(List<Integer> fileList) {
        this.fileList = fileList;
        // add a row for 'empty'
        this.tableModel.addRow(new Object[]{"", "<Click Refresh to see Complete List of Available Saved Data>", "", null, "", ""});
    }


    public void clear() {
        this.tableModel.setRowCount(0);
        this.fileList = null;
    }

    /**
     * Rebuilds every row from fileList; a file contributes rows only when its configuration is set
     * and its date list is non-null, one row per date.
     */
    public void refresh() {
        //loop through each saved data record and grab the details and insert into the table model
        tableModel.setRowCount(0);
        if (this.fileList != null) {
            for (int fileId : this.fileList) {
                // get the dates for the file
                List<String> dates = ConfigurationApi.getInstance().getSavedDataDates(fileId);
                // get the configuration for the file
                SavedConfiguration config = ConfigurationApi.getInstance().getConfiguration(fileId);
                // make sure the dates and the config is valid
                if (config != null && config.isSetConfiguration()) {
                    Configuration cfg = config.getConfiguration();
                    if (dates != null && cfg != null) {
                        // loop through the dates & add to table
                        for (String date : dates) {
                            // get the user who last updated the saved data
                            String userName = "";
                            try {
                                // A failed user lookup still adds the row, labelled as an invalid
                                // user.
                                userName = IOApi.getInstance().getLastUpdateUser(DirectoryType.SAVED_DATA, date, fileId);
                            } catch (Exception e) {
                                userName = "<Invalid User>";
                            }
                            // get the last date the saved data was updated
                            Date updateDate = null;
                            try {
                                // A failed modification time lookup leaves the Last Update cell
                                // null rather than dropping the row.
                                updateDate = IOApi.getInstance().getLastModified(DirectoryType.SAVED_DATA, date, fileId);
                            } catch (Exception e) {
                                updateDate = null;
                            }
                            // add the saved data to the table
                            try {
                                // A date string the directory format cannot parse drops only that
                                // row and logs the file id.
                                Date savedDate = dirDateFormat.parse(date);
                                tableModel.addRow(new Object[]{fileId, cfg.getParentName(), cfg.getName(), savedDate, userName, updateDate});
                            } catch (Exception e2) {
                                System.err.println("Unable to add Saved Data Row for File: " + fileId);
                            }
                        }
                    }
                }
            }
        }
        this.dateTable.repaint();
    }

    private void layoutComponents() {
        this.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        // Add the report button
        add(reportButton, c);

        // Add the clear selection button
        c.gridx = 1;
        add(clearButton, c);

        // Add a buffer between the buttons
        c.gridx = 2;
        c.weightx = 100;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(new JLabel(" "), c);

        // Add the refresh icon button
        c.gridx = 3;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        add(refreshButton, c);

        // Add the delete button
        c.gridx = 4;
        add(removeButton, c);

        // Add the date table
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = 5;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        add(new JScrollPane(this.dateTable), c);
    }

    private void addActionListeners() {
        // Generate Report Button Listener
        reportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // ensure data is valid
                    if (!isValidSavedData()) {
                        return;
                    }

                    // get the selected file
                    int currentSelection = dateTable.convertRowIndexToModel(dateTable.getSelectedRow());
                    // Column indexes are looked up by name in the model, so reordering or hiding
                    // view columns does not change them.
                    int dateColInd = tableModel.findColumn(dateCol);
                    int idColInd = tableModel.findColumn(cfgIDCol);
                    // The date is formatted back with the same directory format used to parse it
                    // in refresh, so the string matches what the stored data is keyed by.
                    String dateStr = dirDateFormat.format(tableModel.getValueAt(currentSelection, dateColInd));
                    int configId = (Integer) tableModel.getValueAt(currentSelection, idColInd);

                    // check the cfg
                    if (currentDispObj.verifyCfgs(false, RiskPak.appInst).getResults(true)) {
                        currentDispObj.parseGUI();
                    }

                    Configuration cfg = currentCfg.getConfiguration();

                    // execute the report creation
                    ExecutionApi.getInstance().setDebug(RiskPak.isDebugMode());
                    ExecutionApi.getInstance().generateReportOutput(new SavedDataInfo(cfg.getOutput(), cfg.getName(), cfg.getParentName(), dateStr, configId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Clear Selection Button Listener
        clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                dateTable.clearSelection();
                RiskPak.getActiveTree().setSelectionPath(lastPath);
            }
        });

        // Remove Saved Data Button Listener
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // get the selected file
                    int currentSelection = dateTable.convertRowIndexToModel(dateTable.getSelectedRow());
                    int dateColInd = tableModel.findColumn(dateCol);
                    int idColInd = tableModel.findColumn(cfgIDCol);
                    String dateStr = dirDateFormat.format(tableModel.getValueAt(currentSelection, dateColInd));
                    int configId = (Integer) tableModel.getValueAt(currentSelection, idColInd);
                    // remove the data that is selected
                    ConfigurationApi.getInstance().removeSavedData(dateStr, configId);
                    // refresh the table
                    tableModel.removeRow(currentSelection);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Run Refresh Button Listener
        refreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // refresh the list of available saved data
                ConfigurationApi.getInstance().refreshSavedData();
                // With no row selected the table is reloaded from fileList; with a selection, only
                // the selection is cleared, which fires the listener and restores the tree and
                // main card.
                if (dateTable.getSelectedRow() < 0) {
                    // this update the table
                    SavedDataPanel.this.refresh();
                } else {
                    // clear the selection
                    dateTable.clearSelection();
                }
            }
        });

        // pop up the view table when double-click
        dateTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                // determine if it is a double click
                if (me.getClickCount() == 2) {
                    try {
                        // parse out the analysis date
                        int currentSelection = dateTable.convertRowIndexToModel(dateTable.getSelectedRow());
                        int dateColInd = tableModel.findColumn(dateCol);
                        int idColInd = tableModel.findColumn(cfgIDCol);

                        Date reportDate = (Date) tableModel.getValueAt(currentSelection, dateColInd);
                        if (reportDate != null) {
                            String dateStr = dirDateFormat.format(reportDate);
                            int configId = (Integer) tableModel.getValueAt(currentSelection, idColInd);

                            // open the call to view table
                            ConfigurationApi.getInstance().viewSavedDataTable(dateStr, configId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Handles selection changes on the date table
        dateTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent arg0) {
                // get the tree
                JXTree tree = RiskPak.getActiveTree();

                // An empty selection disables the workflow buttons and restores the main area,
                // putting back the previous tree path only when the tree has nothing selected.
                if (isSelectionEmpty()) {
                    reportButton.setEnabled(false);
                    clearButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    // set the tree to be the last path selected
                    if (tree.getSelectionPath() == null) {
                        tree.setSelectionPath(lastPath);
                    }
                    // show sample panel
                    if (RiskPak.toolBar.previewButton.isSelected()) {
                        RiskPakCard.showSample();
                        // show main output panel
                    } else {
                        RiskPakCard.showMain();
                    }
                } else {
                    // check to make sure its not the no selection
                    int currentSelection = dateTable.convertRowIndexToModel(dateTable.getSelectedRow());
                    // The placeholder row from setFileList has an empty string in the ID column,
                    // so selecting it returns here and leaves the buttons disabled and the cached
                    // config untouched.
                    if (tableModel.getValueAt(currentSelection, 0).equals("")) {
                        // this is the default string
                        return;
                    }
                    reportButton.setEnabled(true);
                    clearButton.setEnabled(true);
                    removeButton.setEnabled(true);

                    // Clear selections in panel tree
                    if (!tree.isSelectionEmpty()) {
                        lastPath = tree.getSelectionPath();
                        tree.clearSelection();
                    }
                    // Untoggle the preview button
                    RiskPak.toolBar.previewButton.setSelected(false);
                    RiskPak.toolBar.runButton.setEnabled(false);

                    try {
                        int dateColInd = tableModel.findColumn(dateCol);
                        int idColInd = tableModel.findColumn(cfgIDCol);
                        // get the config
                        analysisDate = (Date) tableModel.getValueAt(currentSelection, dateColInd);
                        String dateStr = dirDateFormat.format(analysisDate);
                        int configId = (Integer) tableModel.getValueAt(currentSelection, idColInd);
                        // get the configuration
                        currentCfg = ConfigurationApi.getInstance().getSavedDataConfig(dateStr, configId);
                        // build the displayable object from the configuration
                        if (currentCfg != null) {
                            currentDispObj = new DisplayableObject(currentCfg.getConfiguration());
                        }
                        // Show the saved data panel
                        if (isValidSavedData()) {
                            RiskPakCard.showSavedData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // date comparator for an ascending list of dates
    Comparator<Date> dateComp = new Comparator<Date>() {
        public int compare(Date d1, Date d2) {
            // Assumes both dates are non-null; a null cell in either sorted column would throw
            // here.
            return d1.compareTo(d2);
        }
    };


    public DisplayableObject getCurrentDisplay() {
        return this.currentDispObj;
    }

    public Date getAnalysisDate() {
        return this.analysisDate;
    }

    public boolean isSelectionEmpty() {
        return (dateTable.getSelectedRow() == -1);
    }

    /**
     * -1 means no file, giving an empty list so refresh clears the table.
     */
    public void update(int fileId) {
        List<Integer> fileIds = new ArrayList<Integer>();
        if (fileId != -1) {
            fileIds.add(fileId);
        }
        update(fileIds);
    }

    /**
     * Saves the tree selection first, because clearing the table selection fires the listener
     * which may change the tree.
     */
    public void update(List<Integer> fileIds) {
        JXTree tree = RiskPak.getActiveTree();
        // update the last selection
        if (!tree.isSelectionEmpty()) {
            lastPath = tree.getSelectionPath();
        }
        // clear the table selection
        this.dateTable.clearSelection();

        this.fileList = fileIds;
        this.refresh();
    }

    /**
     * Shows a warning dialog as a side effect when the cached config is null.
     */
    private boolean isValidSavedData() {
        if (currentCfg == null) {
            JOptionPane.showMessageDialog(null, "The Saved Data that you have selected is corrupted.", "Saved Data Corrupted", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /*** Inner Class ***/
    public class SavedDataRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            // Date cells are reformatted for display; when formatting fails the default text from
            // the superclass is kept.
            JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            // Select the appropriate icon and or text change based on the column
            ImageIcon icon = null;
            String columnLabel = table.getModel().getColumnName(table.convertColumnIndexToModel(col));
            if (columnLabel.equals(dateCol)) {
                icon = IconManager.getIcon(IconEnum.CHART_SAVED_DATA_16);
                // get the date string
                try {
                    String dateText = medDateFormat.format(value);
                    cell.setText(dateText);
                } catch (Exception e) { /* something is wrong in the date */ }
            } else if (columnLabel.equals(userCol)) {
                icon = IconManager.getIcon(IconEnum.USERS_ICON_16);
            } else if (columnLabel.equals(timeCol)) {
                icon = IconManager.getIcon(IconEnum.CALENDAR_16);
                // get the date time string
                try {
                    String dateText = medDateTimeFormat.format(value);
                    cell.setText(dateText);
                } catch (Exception e) { /* something is wrong in the date */ }
            }
            // Take known icon, sets the icon if the label
            cell.setIcon(icon);
            cell.setBorder(BorderFactory.createEmptyBorder());
            return cell;
        }
    }
}
