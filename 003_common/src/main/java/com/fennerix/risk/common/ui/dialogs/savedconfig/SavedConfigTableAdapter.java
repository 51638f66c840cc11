/*
 * Mouse handler for a SavedConfigTable that edits the collection it was given and redraws the
 * table from it. A right click on a row opens a popup to copy the selected configurations or take
 * them out of the list, optionally also deleting them through removeConfiguration. A double click
 * opens the subclass's modify dialog and swaps the edited result into the list. The subclass
 * supplies copying, deletion and the dialog.
 */
package com.fennerix.risk.common.ui.dialogs.savedconfig;

import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class SavedConfigTableAdapter extends MouseAdapter {
    /**
     * Stored by reference, so changes made here are visible to whoever passed the collection in.
     */
    private Collection<SavedConfiguration> configList;
    /**
     * When true the remove item also calls removeConfiguration; when false it only drops entries
     * from configList.
     */
    private boolean delete;
    private String label;

    public SavedConfigTableAdapter(
            Collection<SavedConfiguration> configList,
            boolean delete,
            String label)
    {
        this.configList = configList;
        this.delete = delete;
        this.label = label;
    }

    abstract public SavedConfiguration copyConfiguration(SavedConfiguration config);
    abstract public void removeConfiguration(SavedConfiguration config);
    abstract public SavedConfiguration showModifyDialog(SavedConfigTable table, SavedConfiguration config);

    public void mouseClicked(MouseEvent e) {
        // Assumes the listener is attached only to SavedConfigTable components; any other source
        // throws ClassCastException.
        final SavedConfigTable curTable = (SavedConfigTable)e.getComponent();
        if (!curTable.isEnabled()) {
            return;
        }
        if (e.isMetaDown()) { // Right Click
            // Get the row
            int row = curTable.rowAtPoint(e.getPoint());
            if (row < 0) {
                return;
            }

            // A right click inside the current selection keeps a multi-row selection; a click
            // outside it makes that row the only selection, so the menu acts on what was clicked.
            boolean found = false;
            for (int r : curTable.getSelectedRows()) {
                if (r == row) {
                    found = true;
                }
            }
            if (!found) {
                curTable.setRowSelectionInterval(row, row);
            }
            // The selected row count is passed so the menu text can use singular or plural.
            final String pluralLabel = StringUtilities.pluralize(label, curTable.getSelectedRowCount());

            JPopupMenu popupMenu = new JPopupMenu();

            JMenuItem copy = new JMenuItem("Copy " + pluralLabel);
            copy.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed (ActionEvent actionEvent)
                {
                    // Copies are appended to the list and the table is redrawn from it; the
                    // originals stay.
                    List<SavedConfiguration> selectedConfigList = curTable.getSelectedConfigs();
                    for (SavedConfiguration config : selectedConfigList) {
                        configList.add(copyConfiguration(config));
                    }
                    curTable.update(configList);
                }
            });
            popupMenu.add(copy);

            String deleteString = (delete) ?
                "Delete " + pluralLabel + " from Database" : 
                "Remove " + pluralLabel + " from Scenario";
                // This local shadows the field, so the listener below reads the flag as
                // SavedConfigTableAdapter.this.delete.
                JMenuItem delete = new JMenuItem(deleteString);
            delete.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed (ActionEvent actionEvent)
                {
                    List<SavedConfiguration> selectedShocks = curTable.getSelectedConfigs();
                    for (SavedConfiguration config : selectedShocks) {
                        configList.remove(config);
                        if (SavedConfigTableAdapter.this.delete) {
                            SavedConfigTableAdapter.this.removeConfiguration(config);
                        }
                    }
                    curTable.update(configList);
                }
            });
            popupMenu.add(delete);

            popupMenu.show(e.getComponent(), e.getX(), e.getY());

        }
        else if (e.getClickCount() == 2){
            try {
                // Uses the first selected row; with nothing selected the double click is ignored.
                SavedConfiguration config = curTable.getSelectedConfig();
                if (config == null) {
                    return;
                }
                SavedConfiguration newConfig = showModifyDialog(curTable, config);
                // A null result from the dialog means no change; otherwise the old entry is
                // removed and the new one added, so in a list it moves to the end.
                if (newConfig != null) {
                    configList.remove(config);
                    configList.add(newConfig);
                    curTable.update(configList);
                }
            }
            catch(Exception ex) {
                // Any exception from the dialog or the update is printed and swallowed, leaving
                // the list as it stood when the failure happened.
                ex.printStackTrace();
            }
        }
    }
}
