/*
 * Modal dual-list dialog that lets the user move saved configurations between an available table
 * on the left and a chosen table on the right, then reports the chosen set and whether the dialog
 * was cancelled. A subclass supplies the source list, the table type and the mouse handler. The
 * subclass must call initialize() after construction. That builds the available list as the source
 * minus the preselected items, creates both tables with their listeners, then builds the window.
 * Every move edits the two backing lists and then redraws both tables from them through
 * updateTables.
 */
package com.fennerix.risk.common.ui.dialogs.savedconfig;

import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public abstract class SavedConfigChooser extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * The left table shows allConfigList and the right table shows selectedConfigList; the tables
     * are only views rebuilt by updateTables, while the lists hold the state.
     */
    private SavedConfigTable allConfigTable;
    private SavedConfigTable selectedConfigTable;

    /**
     * Both lists are ArrayLists owned by the dialog; each move removes items from one list and
     * adds them to the other.
     */
    private Collection<SavedConfiguration> allConfigList;
    private Collection<SavedConfiguration> selectedConfigList;
    
    /**
     * False until Cancel or a window close sets it; OK resets it to false.
     */
    private boolean bCancel = false;

    public SavedConfigChooser(
            Frame parentFrame,
            String title,
            Collection<SavedConfiguration> selectedConfigList)
    {
        // Modal, so setVisible(true) blocks the caller until OK, Cancel or the close box hides the
        // dialog; userClickedCancel and getSelectedShocks are then read.
        super(parentFrame, title, true);
        // Copied so moves never alter the caller's collection; a null argument throws
        // NullPointerException here.
        this.selectedConfigList = new ArrayList<SavedConfiguration>(selectedConfigList);
    }

    /**
     * The constructor does not call this; the subclass must, once its own state is ready, since it
     * calls the abstract methods. Order matters: the lists must exist before the table listeners
     * capture them, and the tables must exist before initializeGUI wraps them in scroll panes.
     */
    protected void initialize() {
        allConfigList = new ArrayList<SavedConfiguration>(getConfigurationList());
        // Relies on SavedConfiguration.equals: with source [A,B,C] and preselected [B], the left
        // table starts with [A,C]; a preselected item matching nothing in the source still appears
        // on the right.
        allConfigList.removeAll(selectedConfigList);
        initializeTables();
        initializeGUI();
    }

    protected abstract Collection<SavedConfiguration> getConfigurationList();
    protected abstract SavedConfigTable createSavedConfigTable();
    /**
     * Called once per table with that table's live backing list and true; a listener that edits
     * the list changes what getSelectedShocks returns.
     */
    protected abstract MouseListener getTableAdapter(Collection<SavedConfiguration> shocks, boolean mouseClick);

    /**
     * The Cancel button and closing the window set this, so a closed dialog reads as cancelled.
     */
    public boolean userClickedCancel() { return bCancel; }
    
    /**
     * Returns the internal list itself, not a copy, so it reflects every move made before the
     * dialog was hidden.
     */
    public Collection<SavedConfiguration> getSelectedShocks() { return selectedConfigList; }

    private void initializeGUI() {
        GuiUtilities.setSystemLookAndFeel();
        toFront();
        setContentPane(getJPanel());
        setResizable(true);
        setSize(new Dimension(850, 250));
        setMinimumSize(new Dimension(500, 200));
        setLocationRelativeTo(getParent());
        // The window listener below runs before this close operation is applied, so the result is
        // marked before the window is disposed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                bCancel = true;
                setVisible(false);
            }
        });
    }

    private void initializeTables() {
        allConfigTable = createSavedConfigTable();
        selectedConfigTable = createSavedConfigTable();

        // Enter in the left table moves its selected rows to the right, like the > button.
        allConfigTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    List<SavedConfiguration> selected = allConfigTable.getSelectedConfigs();
                    for (SavedConfiguration shock : selected) {
                        allConfigList.remove(shock);
                        selectedConfigList.add(shock);
                        updateTables();
                    }
                }
            }
        });

        // Enter in the right table moves its selected rows back to the left, like the < button.
        selectedConfigTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER){
                    List<SavedConfiguration> selectedShocks = selectedConfigTable.getSelectedConfigs();
                    for (SavedConfiguration shock : selectedShocks) {
                        selectedConfigList.remove(shock);
                        allConfigList.add(shock);
                        updateTables();
                    }
                }
            }
        });

        allConfigTable.addMouseListener(getTableAdapter(allConfigList, true));
        selectedConfigTable.addMouseListener(getTableAdapter(selectedConfigList, true));

        // Fills both tables once so the initial split shows before any user action.
        updateTables();
    }

    /**
     * Both tables are handed the live lists; each table subclass decides how to rebuild its rows
     * from them.
     */
    private void updateTables() {
        allConfigTable.update(allConfigList);
        selectedConfigTable.update(selectedConfigList);
    }

    private JPanel getJPanel() {
        JPanel panel = new JPanel(new GridBagLayout());        
        GridBagConstraints con = new GridBagConstraints();

        // The chooser area takes all extra height and width; the OK/Cancel row below keeps its
        // natural height and only stretches sideways.
        con.gridx = 0;
        con.gridy = 0;
        con.weightx = 1;
        con.weighty = 1;
        con.fill = GridBagConstraints.BOTH;
        panel.add(getChooserPanel(), con);

        con.gridy = 1;
        con.weighty = 0;
        con.fill = GridBagConstraints.HORIZONTAL;
        panel.add(getButtonPanel(), con);

        return panel;
    }

    private JPanel getButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();

        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");


        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reset so a dialog shown again after a cancel reports OK correctly.
                bCancel = false;
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bCancel = true;
                setVisible(false);
            }
        });

        con.gridx = 0;
        con.gridy = 0;
        con.weightx = 1;
        con.anchor = GridBagConstraints.WEST;
        con.fill = GridBagConstraints.HORIZONTAL;
        // A blank filler with weightx 1 takes the spare width, pushing OK and Cancel to the right
        // edge.
        panel.add(new JLabel(" "), con);

        con.gridx = 1;
        con.weightx = 0;
        con.anchor = GridBagConstraints.EAST;
        con.fill = GridBagConstraints.NONE;
        panel.add(okButton, con);

        con.gridx = 2;
        panel.add(cancelButton, con);

        return panel;
    }

    private JPanel getChooserPanel() {
        JPanel panel = new JPanel(new GridBagLayout());        
        GridBagConstraints con = new GridBagConstraints();

        con.gridx = 0;
        con.gridy = 0;
        // Both tables get weightx 1, so they split extra width equally while the middle button
        // column, with weightx 0, keeps its natural width.
        con.weightx = 1;
        con.weighty = 1;
        con.fill = GridBagConstraints.BOTH;
        panel.add(new JScrollPane(allConfigTable), con);

        con.gridx = 1;
        con.weightx = 0;
        con.fill = GridBagConstraints.VERTICAL;
        panel.add(getChooserButtonsPanel(), con);

        con.gridx = 2;
        con.weightx = 1;
        con.fill = GridBagConstraints.BOTH;
        panel.add(new JScrollPane(selectedConfigTable), con);

        return panel;
    }
    private JPanel getChooserButtonsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());        
        GridBagConstraints con = new GridBagConstraints();

        JButton add = new JButton(">");
        JButton addAll = new JButton(">>");
        JButton remAll = new JButton("<<");
        JButton remove = new JButton("<");

        // The selection is read before any list change, and updateTables runs once after the loop.
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                List<SavedConfiguration> selected = allConfigTable.getSelectedConfigs();
                for (SavedConfiguration shock : selected) {
                    allConfigList.remove(shock);
                    selectedConfigList.add(shock);
                }
                updateTables();
            }
        });

        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                List<SavedConfiguration> selected = selectedConfigTable.getSelectedConfigs();
                for (SavedConfiguration shock : selected) {
                    selectedConfigList.remove(shock);
                    allConfigList.add(shock);
                }
                updateTables();
            }
        });

        addAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Order matters: copying before clear keeps the items, while clearing first would
                // drop them.
                selectedConfigList.addAll(allConfigList);
                allConfigList.clear();
                updateTables();
            }
        });

        remAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                allConfigList.addAll(selectedConfigList);
                selectedConfigList.clear();
                updateTables();
            }
        });

        // i counts grid rows 0 to 5: a filler, the four buttons, and another filler.
        int i=0;
        con.gridx  = 0;
        con.gridy  = i++;
        con.weightx = 1;
        con.weighty = 1;
        con.fill = GridBagConstraints.BOTH;
        // The top and bottom fillers both have weighty 1 and share the spare height, which centres
        // the four buttons vertically.
        panel.add(new JLabel(" "), con);

        con.gridy  = i++;
        con.weighty = 0;
        con.insets = new Insets(2, 0, 2, 0);
        // HORIZONTAL fill in one shared column makes all four buttons as wide as the widest; the
        // insets add 2 pixels above and below each.
        con.fill = GridBagConstraints.HORIZONTAL;
        panel.add(add, con);

        con.gridy  = i++;
        panel.add(addAll, con);

        con.gridy  = i++;
        panel.add(remAll, con);

        con.gridy  = i++;
        panel.add(remove, con);
        
        con.gridy  = i++;
        con.weighty = 1;
        con.fill = GridBagConstraints.BOTH;
        panel.add(new JLabel(" "), con);

        return panel;
    }
}
