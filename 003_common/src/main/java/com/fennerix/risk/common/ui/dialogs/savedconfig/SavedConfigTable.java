/*
 * Read-only JXTable whose model carries each row's SavedConfiguration object in a hidden column,
 * so selected rows can be mapped back to their objects; subclasses add visible columns and fill
 * rows in update.
 */
package com.fennerix.risk.common.ui.dialogs.savedconfig;

import com.fennerix.risk.service.SavedConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

public abstract class SavedConfigTable extends JXTable {
    private static final long serialVersionUID = 1L;
    protected DefaultTableModel tableModel;

    public SavedConfigTable(int selectionMode) {
        // initTableModel is overridable and runs during construction, before subclass field
        // initializers; an override must keep the SavedConfiguration column, which the lines below
        // and both getters look up by name.
        initTableModel();
        setModel(tableModel);
        setSelectionMode(selectionMode);
        setEditable(false);
        getColumnExt("SavedConfiguration").setVisible(false);
        setColumnControlVisible(false);
    }

    protected void initTableModel() {
        tableModel = new DefaultTableModel();
        tableModel.addColumn("SavedConfiguration");
    }

    public abstract void update(Collection<SavedConfiguration> shockList);

    public SavedConfiguration getSelectedConfig() {
        // getSelectedRow is -1 with no selection; with several rows selected only the first is
        // returned.
        if (getSelectedRow() < 0) {
            return null;
        }
        // View rows differ from model rows once the table is sorted or filtered, so the index is
        // converted before reading the model.
        int row = convertRowIndexToModel(getSelectedRow());
        int col = tableModel.findColumn("SavedConfiguration");
        return (SavedConfiguration)tableModel.getValueAt(row, col);
    }

    public List<SavedConfiguration> getSelectedConfigs() {
        List<SavedConfiguration> configList = new ArrayList<SavedConfiguration>();
        int col = tableModel.findColumn("SavedConfiguration");
        for (int rowIdx : getSelectedRows()) {
            int row = convertRowIndexToModel(rowIdx);
            configList.add((SavedConfiguration)tableModel.getValueAt(row, col));
        }
        return configList;
    }
}
