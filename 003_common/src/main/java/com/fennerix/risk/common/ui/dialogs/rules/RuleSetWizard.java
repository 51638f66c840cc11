/*
 * Runs a modal dialog that lets the user pick a saved custom rule set of one RuleSetType or start
 * a new one, name it, edit its rules in a table and optionally delete it from the database.
 * showDialog stores its options in static fields, builds the dialog, blocks while it is visible
 * and returns the edited rule set, or null after Cancel, window close or deleting a set that was
 * opened by name. The combo, name field, Remove button and rule table persist, while repaintGUI
 * recreates the content pane around them whenever the chosen set or the element-list toggle
 * changes. On OK, non-trade sets are checked by the element names they resolve to and trade sets
 * by holding rules.
 */
package com.fennerix.risk.common.ui.dialogs.rules;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.RuleSetApi;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.CustomRule;
import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.RuleSetType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.JXTable;

/**
 * Instances are meant to be opened through showDialog, which fills the static options and the app
 * reference that the listeners and repaintGUI use to hide and rebuild the dialog.
 */
public class RuleSetWizard
        extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Sentinel entry kept at index 0 of the combo; selecting it starts a blank rule set instead of
     * loading one by name.
     */
    protected static final String            CREATE_NEW_RULESET     = "<Create New Rule Set>";
    /**
     * Dialog most recently opened by showDialog; listeners and repaintGUI act on it rather than on
     * their own instance.
     */
    protected static RuleSetWizard          app     = null;
    /**
     * These statics are set by showDialog before the constructor runs and are shared by every
     * instance; the constructor reads sVaRDefName and selectedRuleSets. bAllowEmpty lets OK accept
     * a non-trade set with no elements after a warning.
     */
    private static boolean                  bAllowEmpty            = false;
    protected static String                 sVaRDefName            = "";
    protected static Set<String>            selectedRuleSets;
    /**
     * Rule set being edited and returned by showDialog; replaced when another combo entry is
     * picked, and set to null on Cancel, close, or deleting a set opened by name.
     */
    protected CustomRuleSet                 ruleSet                = null;
    protected RuleSetType                   ruleSetType            = null;
    protected String                        ruleSetTypeName;
    protected JPanel                        jPanelTop;
    protected DisplayGroup                  group;
    protected JTextField                    nameField;
    protected JComboBox                     ruleSetListField;
    protected JButton                       jButtonRemove;
    /**
     * True for every type except TRADE; selects element-based or rule-based validation on OK and
     * decides whether the element toggle appears.
     */
    protected boolean                       bIsElementRuleSet     = false;
    /**
     * Whether the third layout row shows the element list; flipped by the toggle button.
     */
    protected boolean                       bShowElementList      = false;
    private RuleSetTable                    ruleTable;

    /**
     * Blocks until the modal dialog is hidden, then returns whatever ruleSet holds. Example:
     * Cancel sets ruleSet to null and hides the dialog, so setVisible returns and the caller
     * receives null; a valid OK leaves the named set in place and the caller receives it.
     */
    public static CustomRuleSet showDialog(final Component parent,
    									   final String name,
    									   final CustomRuleSet ruleSet,
    									   final RuleSetType ruleSetType,
    									   final boolean bAllowEmpty,
    									   final String sVaRDefName,
    									   final Set<String> selectedRuleSets)
    {
    	// The statics must be stored before construction, because the constructor copies
    	// sVaRDefName into the rule set and filters the combo by selectedRuleSets.
    	RuleSetWizard.bAllowEmpty     = bAllowEmpty;
    	RuleSetWizard.sVaRDefName     = sVaRDefName;
    	RuleSetWizard.selectedRuleSets = selectedRuleSets;

        final Frame frame = JOptionPane.getFrameForComponent(parent);
        // The enum name is title-cased once and reused in the title, button labels and rule wizard
        // title.
        app = new RuleSetWizard(frame,
                                name,
                                ruleSet,
                                ruleSetType,
                                StringUtilities.applyTitleCase(ruleSetType.name()));
        app.init();
        app.setLocationRelativeTo(app.getParent());
        app.pack();

        // Modal, so this call does not return until an OK, Cancel, delete or close handler hides
        // the dialog.
        app.setVisible(true);

        return app.ruleSet;
    }

    /**
     * Prepares the rule set and the widgets that persist across layout rebuilds; the layout itself
     * is built by init. A null ruleSet becomes a new CustomRuleSet, and the type and the static
     * VaR definition are stamped onto whichever set is used.
     */
    public RuleSetWizard(final Frame owner,
    					 final String name,
                         final CustomRuleSet ruleSet,
                         final RuleSetType ruleSetType,
                         final String ruleSetTypeName) {

        super(owner, ruleSetTypeName + " " + name, true);

        this.ruleSet = ruleSet == null ? new CustomRuleSet() : ruleSet;
        this.ruleSetType = ruleSetType;
        this.ruleSet.setRuleSetType(this.ruleSetType);
        this.ruleSetTypeName = ruleSetTypeName;
        this.ruleSet.setVaRDefinition(sVaRDefName);
        bIsElementRuleSet = !this.ruleSetType.equals(RuleSetType.TRADE);
        group = new DisplayGroup("Rule Set Info");
        nameField = new JTextField();
        // Clears the yellow highlight that OK puts on an invalid name once the user returns to the
        // field.
        nameField.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(final FocusEvent fe) {
                nameField.setBackground(Color.white);
            }
        });
        jButtonRemove = new JButton("Delete from Database");
        jButtonRemove.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(final ActionEvent ae) {
                // Deletes the name shown in the combo; when the combo is locked that is the set
                // passed in.
                RuleSetApi.getInstance().removeRuleSet((String) ruleSetListField.getSelectedItem());


                // A disabled combo means the dialog was opened on a named set, so after deleting
                // it there is nothing left to edit: the dialog closes and showDialog returns null.
                if (!ruleSetListField.isEnabled()) {
                    RuleSetWizard.this.ruleSet = null;
                    app.setVisible(false);
                } else {
                    // Otherwise the combo list is rebuilt the same way as in the constructor, so
                    // the deleted name drops out, and the create-new entry is selected.
                    final List<String> model = new ArrayList<String>(RuleSetApi.getInstance().getRuleSetNames(ruleSetType));
                    model.add(0, CREATE_NEW_RULESET);
                    model.removeAll(selectedRuleSets);

                    ruleSetListField.setModel(new DefaultComboBoxModel<String>(model.toArray(new String[0])));
                    ruleSetListField.setSelectedIndex(0);
                }
            }
        });
        // A set that already has a name is edited in place: the combo holds only that name and is
        // disabled, so no other set can be loaded.
        if (this.ruleSet.isSetName()) {
            ruleSetListField = new JComboBox<String>(new String[] { this.ruleSet.getName() });
            ruleSetListField.setEnabled(false);
            nameField.setText(this.ruleSet.getName());
            jButtonRemove.setEnabled(true);
        } else {
            // Names of saved sets of this type, with the sentinel put first and the names in
            // selectedRuleSets removed. Example: saved A, B, C with B already selected gives
            // <Create New Rule Set>, A, C.
            final List<String> model = new ArrayList<String>(RuleSetApi.getInstance().getRuleSetNames(this.ruleSetType));
            model.add(0, CREATE_NEW_RULESET);
            model.removeAll(selectedRuleSets);

            ruleSetListField = new JComboBox<String>(model.toArray(new String[0]));
            // The set passed in stays in ruleSet until the user picks an entry; each pick replaces
            // it.
            ruleSetListField.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(final ActionEvent ae) {
                    final String newParm = (String) ruleSetListField.getSelectedItem();
                    if (newParm.equals(CREATE_NEW_RULESET)) {
                        // Blank set with id -1 and an empty name; nothing is saved yet, so Remove
                        // is disabled.
                        RuleSetWizard.this.ruleSet = new CustomRuleSet(null,
                                                                   Integer.valueOf(-1),
                                                                   "",
                                                                   RuleSetWizard.this.ruleSetType,
                                                                   sVaRDefName);
                        jButtonRemove.setEnabled(false);
                    } else {
                        // Loads the saved set by name and points it at the current VaR definition.
                        RuleSetWizard.this.ruleSet = RuleSetApi.getInstance().getCustomRuleSet(newParm);
                        RuleSetWizard.this.ruleSet.setVaRDefinition(sVaRDefName);
                        jButtonRemove.setEnabled(true);
                    }
                    nameField.setText(RuleSetWizard.this.ruleSet.getName());
                    // Rebuilds the layout so the table and element list show the newly chosen set.
                    repaintGUI();
                }
            });
            // No saved set is chosen yet, so deletion starts disabled.
            jButtonRemove.setEnabled(false);
        }
    }

    public void init() {
        createGUI();
    }

    private void createGUI() {
        GuiUtilities.setSystemLookAndFeel();
        this.toFront();
        this.setContentPane(getJPanel());
        this.setMinimumSize(new Dimension(450, 175));
        this.setResizable(true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Closing from the title bar counts as cancel: ruleSet is nulled before hiding, so
        // showDialog returns null.
        this.addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(final WindowEvent e) {
                ruleSet = null;
                app.setVisible(false);
            }
        });
    }

    /**
     * Builds a fresh content pane of four rows: selection and name group, rule table, element list
     * or spacer, and buttons. Called from createGUI and again from every repaintGUI; the shared
     * gbc carries insets and weightx forward from row to row, so only the top row has no insets.
     */
    private JPanel getJPanel() {
        final GridBagLayout gbl = new GridBagLayout();
        final GridBagConstraints gbc = new GridBagConstraints();

        final JPanel jPanel  = new JPanel(gbl);
        jPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        int yIdx = 0;

        /* TOP PANEL */
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = yIdx++;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        jPanel.add(getTopPanel(), gbc);

        /* MIDDLE PANEL */
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridy = yIdx++;
        gbc.weighty = 1.0;
        jPanel.add(getTablePanel(), gbc);

        /* MIDDLE2 PANEL */
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridy = yIdx++;
        gbc.weighty = 1.0;
        // Only this row changes with the toggle; the blank label keeps the row in place while the
        // list is hidden.
        jPanel.add(bShowElementList ? getMiddlePanel() : new JLabel(" "), gbc);

        /* BOTTOM PANEL */
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = yIdx++;
        gbc.weightx = 100.0;
        gbc.weighty = 0.0;
        jPanel.add(getBottomPanel(), gbc);
        return jPanel;
    }

    protected JPanel getTopPanel() {
        // Built once and cached, because the group rows must not be added again on each rebuild;
        // later calls return the same panel.
        if (jPanelTop == null) {
            jPanelTop = new JPanel(new GridBagLayout());

            /* GUI PANEL */
            final JPanel jPanelGUI = group.getGUIPanel();
            final GridBagConstraints gbc = new GridBagConstraints();
            jPanelGUI.setOpaque(false);

            gbc.gridx = 0;
            // Each row is placed at the group's current y value, and addOne is called after it
            // before the next row reads getYAxis.
            gbc.gridy = group.getYAxis();
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            jPanelGUI.add(new JLabel("New/Existing Rule Set:"), gbc);
            gbc.weightx = 1.0;
            gbc.gridx = 1;
            jPanelGUI.add(ruleSetListField, gbc);
            group.addOne();

            gbc.weightx = 0.0;
            gbc.gridx = 0;
            gbc.gridy = group.getYAxis();
            jPanelGUI.add(new JLabel("Name:"), gbc);

            gbc.weightx = 1.0;
            gbc.gridx = 1;
            jPanelGUI.add(nameField, gbc);
            group.addOne();

            /* GroupPane Panel */
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            final JPanel jPanelGroup = group.getGUIPane(true);
            jPanelGroup.setOpaque(false);
            jPanelTop.add(jPanelGroup, gbc);
        }
        return jPanelTop;
    }
    /* MIDDLE PANEL */
    private JPanel getTablePanel() {
        final GridBagLayout gbl = new GridBagLayout();
        final GridBagConstraints gbc = new GridBagConstraints();
        final JPanel           jPanel  = new JPanel(gbl);

        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;

        final JButton jButtonNew = new JButton("Add New Rule");
        jButtonNew.addActionListener(new java.awt.event.ActionListener() {

            @Override
			public void actionPerformed(final java.awt.event.ActionEvent e) {
                // Offers only criteria not yet used by a rule in this set. Example: criteria X, Y
                // and Z with an existing rule on Y leave X and Z.
                final Collection<String> cNames = RuleSetApi.getInstance().getCriteriaNames(ruleSetType, true);
                for (final CustomRule cr : ruleSet.getRules()) {
                    cNames.remove(cr.getCriteriaName());
                }
                final CustomRule newRule = RuleCreator.showDialog((Component) e.getSource(),
                                                                  ruleSetTypeName + " Rule Wizard",
                                                                  null,
                                                                  cNames.toArray(new String[0]),
                                                                  ruleSet);
                // A null result from RuleCreator means no rule was created.
                if (newRule != null) {
                    addRule(newRule);
                }
            }
        });
        jPanel.add(jButtonNew, gbc);
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        // The same jButtonRemove is reused; adding it to this new panel takes it out of the
        // previous one, as a Swing component has only one parent.
        jPanel.add(jButtonRemove, gbc);

        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 3.0;
        jPanel.add(new JScrollPane(getRulesTable()), gbc);
        return jPanel;
    }

    /* MIDDLE 2 PANEL */
    private JPanel getMiddlePanel() {
        final JPanel jPanel = new JPanel(new GridBagLayout());

        String[] data = null;
        try {
            final List<String> list = RuleSetApi.getInstance().getElementNames(ruleSet);
            data = new String[list.size()];
            int i = 0;
            for (final String elementName : list) {
            	data[i++] = " " + elementName + " ";
            }
        } catch (final Exception e) {
            data = new String[] { "Invalid Rule Set", e.getLocalizedMessage() };
        }
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        final JList<String> list = new JList<String>(data);
        // With vertical wrap and a row count of -1, the list fills as many rows as the viewport
        // height allows and then wraps into further columns.
        list.setLayoutOrientation(JList.VERTICAL_WRAP);
        list.setVisibleRowCount(-1);
        final JScrollPane scroller = new JScrollPane(list);
        scroller.setPreferredSize(new Dimension(450, 200));
        jPanel.add(scroller, gbc);

        return jPanel;
    }

    /* BOTTOM PANEL */
    private JPanel getBottomPanel() {
        final JPanel           jPanel     = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc        = new GridBagConstraints();
        // The label is chosen from the current state, which stays right because this panel is
        // recreated after each toggle.
        final JToggleButton    jToggle    = new JToggleButton(bShowElementList ? "<< Hide " + ruleSetTypeName + " List"
                                                                               : "Show " + ruleSetTypeName + " List >>");
        final JButton          jButtonOK  = new JButton("OK");
        final JButton          jButtonCan = new JButton("Cancel");

        jToggle.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(final ActionEvent ae) {
            	bShowElementList = !bShowElementList;
                repaintGUI();
            }
        });

        jButtonOK.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(final ActionEvent ae) {
                // Each failed check throws with the text to show; the catch reports it and the
                // dialog stays open, so only a set that passes every check reaches
                // setVisible(false).
                try {
                    final String name = nameField.getText();
                    if (name.isEmpty()) {
                        nameField.setBackground(Color.yellow);
                        throw new Exception("Empty Name Field - Name is Required!");
                    } else {
                        // A non-empty string returned by checkFileName is used as the error text.
                        final String nameError = RiskApi.getInstance().checkFileName(name);
                        if (!nameError.isEmpty()) {
                            nameField.setBackground(Color.yellow);
                            throw new Exception(nameError);
                        }
                    }
                    ruleSet.setName(name);
                    ruleSet.setRuleSetType(ruleSetType);
                    // Non-trade sets must resolve to at least one element, or with bAllowEmpty
                    // only warn; trade sets must hold at least one rule.
                    if (bIsElementRuleSet) {
                    	final List<String> list = RuleSetApi.getInstance().getElementNames(ruleSet);
                        if (list == null || list.isEmpty()) {
                            if (bAllowEmpty) {
                                JOptionPane.showMessageDialog(jPanelTop, "WARNING: Empty Rule Set!", "Empty Rule Set - Warning", JOptionPane.WARNING_MESSAGE);
                            } else {
                                throw new Exception("Invalid/Empty Rule Set");
                            }
                        }
                    } else {
                        if (!ruleSet.isSetRules() || ruleSet.getRules().isEmpty()) {
                            throw new Exception("Invalid/Empty Rule Set");
                        }
                    }
                    app.setVisible(false);
                } catch (final Exception e) {
                    JOptionPane.showMessageDialog(jPanelTop,
                                                  e.getMessage(),
                                                  "Invalid Rule Set - Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        jButtonCan.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(final ActionEvent ae) {
                ruleSet = null;
                app.setVisible(false);
            }
        });

        if (bIsElementRuleSet) {
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.weightx = 0.0;
            jPanel.add(jToggle, gbc);
            gbc.insets = new Insets(0, 5, 0, 0);
            gbc.gridx = 1;
            // Shows what element names are filtered on: the VaR definition when one was given,
            // otherwise the database.
            jPanel.add(new JLabel("Filter on " + (sVaRDefName.isEmpty() ? "Database" : "VaR Definition: '" + sVaRDefName + "'")), gbc);
        }

        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 100.0;
        jPanel.add(new JLabel(""), gbc);
        gbc.gridx = 3;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        jPanel.add(jButtonOK, gbc);
        gbc.gridx = 4;
        jPanel.add(jButtonCan, gbc);
        return jPanel;
    }

    /**
     * Replaces the whole content pane with a new layout built from the current state, then resizes
     * to fit. It works on the static app, so it affects this dialog only when the dialog was
     * opened through showDialog.
     */
    private void repaintGUI() {
        app.setContentPane(getJPanel());
        app.repaint();
        app.pack();
    }

    private JXTable getRulesTable() {
        // The table is created once so its mouse listener stays attached; each call reloads it
        // with the current set's rules, which is how switching sets refreshes it.
        if (ruleTable == null) {
            ruleTable = new RuleSetTable(ListSelectionModel.SINGLE_SELECTION);
            ruleTable.addMouseListener(new RuleSetTableAdapter(this));
        }
        ruleTable.update(ruleSet.getRules());
        return ruleTable;
    }

    /**
     * These helpers need the layout to have been built, because they use ruleTable directly. The
     * element list depends on the rules, so it is rebuilt only while it is shown.
     */
    void addRule(final CustomRule rule) {
        ruleSet.getRules().add(rule);
        ruleTable.update(ruleSet.getRules());
        if (bShowElementList) {
            repaintGUI();
        }
    }

    void removeRule(final CustomRule rule) {
        ruleSet.getRules().remove(rule);
        ruleTable.update(ruleSet.getRules());
        if (bShowElementList) {
            repaintGUI();
        }
    }

    /**
     * Replaces a rule by removing the old one and adding the new one to the same rule collection.
     */
    void updateRule(final CustomRule oldRule, final CustomRule newRule) {
        ruleSet.getRules().remove(oldRule);
        ruleSet.getRules().add(newRule);
        ruleTable.update(ruleSet.getRules());
        if (bShowElementList) {
            repaintGUI();
        }
    }

}
