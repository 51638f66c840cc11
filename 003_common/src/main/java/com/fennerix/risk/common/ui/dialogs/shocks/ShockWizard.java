/*
 * Runs a modal Swing dialog in which the user defines a shock scenario: they name it and then
 * either build a custom list of shocks, pick a saved scenario template, or, optionally, choose the
 * base scenario. showDialog stores its arguments in static fields, builds the dialog and blocks in
 * setVisible(true); the OK, Cancel and window-close handlers each set the static shockScen and
 * hide the dialog, and showDialog then returns that value. The Add/Remove handler clears and
 * refills the list returned by shockScen's getSavedConfiguration, so Cancel and close refill that
 * list from a snapshot taken on entry. Build order matters: initButtons reads scenInfo and creates
 * the table before getTopPanel's radio setup calls setCustomEnabled, which uses the table.
 */
package com.fennerix.risk.common.ui.dialogs.shocks;

import com.fennerix.risk.common.ui.dialogs.wizards.ScenarioSelectionWizard;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.ScenarioInfo;
import com.fennerix.risk.service.ShockScenario;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.metal.MetalComboBoxIcon;

public class ShockWizard extends JDialog {

   private static final long serialVersionUID = 1L;
   /**
    * Current dialog instance, assigned by both showDialog and createGUI; the handlers hide and
    * parent their message boxes through it.
    */
   private static ShockWizard app;
   /**
    * Scenario passed to showDialog, possibly null; Cancel and window close hand it back as the
    * result.
    */
   private static ShockScenario orginalShockScen = null;
   @SuppressWarnings("rawtypes")
   private static ArrayList orginalShocks = null;
   /**
    * Working scenario while the dialog is open and the value showDialog returns; OK replaces it
    * with a newly built ShockScenario.
    */
   private static ShockScenario shockScen = null;
   /**
    * Names already in use, checked for both typed titles and the chosen saved-scenario text; it
    * must be non-null by the time OK validates.
    */
   private static Set<String> scenNameSet = null;
   private static boolean bAllowSavedScen;
   private static boolean bIncludeBase;
   private ShockTable shockTable;
   /**
    * Saved scenario template currently chosen; seeded from shockScen in initButtons and replaced
    * or cleared by showChooser.
    */
   private ScenarioInfo scenInfo;
   private final JButton createNewButton = new JButton("Create New...");
   private final JButton addRemoveButton = new JButton("Add/Remove Existing");
   private ButtonGroup buttonGroup = new ButtonGroup();
   private JTextField scenNameField;
   private JRadioButton customScenRadio;
   private JTextField savedScenField;
   private JRadioButton savedScenRadio;
   private JButton savedScenButton;
   private JRadioButton baseScenRadio;

   /**
    * Because the dialog is modal, this call does not return until a handler hides the dialog; on
    * cancel it returns the original argument, which may be null.
    */
   public static ShockScenario showDialog(java.awt.Component frameComp, String dialogTitle,
         ShockScenario inShockScen, final Set<String> nameSet, boolean allowSavedScen, boolean includeBase) {

      final Frame frame = JOptionPane.getFrameForComponent(frameComp);
      ShockWizard.orginalShockScen = inShockScen;
      // Snapshot of the shocks taken up front so later in-place edits can be undone on Cancel or
      // close.
      ShockWizard.orginalShocks = ((inShockScen == null) || (inShockScen.getSavedConfiguration() == null)) ? null
            : new ArrayList(inShockScen.getSavedConfiguration());
      if (inShockScen != null) {
         ShockWizard.shockScen = inShockScen;
      } else {
         // With no input, a fresh custom scenario with an empty name is used, so the rest of the
         // dialog always has a non-null shockScen to read.
         ShockWizard.shockScen = new ShockScenario(null, null, true, "");
      }

      ShockWizard.scenNameSet = nameSet;
      ShockWizard.bAllowSavedScen = allowSavedScen;
      ShockWizard.bIncludeBase = includeBase;

      app = new ShockWizard(frame, dialogTitle);
      app.setLocationRelativeTo(app.getParent());
      app.pack();
      // Blocks here until OK, Cancel or close hides the dialog; only then is the static result
      // read.
      app.setVisible(true);

      return ShockWizard.shockScen;
   }

   public ShockWizard(Frame f, String dialogTitle) {
      // The true argument makes the dialog modal, which is what lets showDialog wait for the
      // user's choice.
      super(f, dialogTitle, true);
      this.createGUI();
   }

   public ShockScenario getShockScenario() {
      return ShockWizard.shockScen;
   }

   private void createGUI() {
      // Points the static reference at this instance before any panel or handler that uses it is
      // built.
      ShockWizard.app = this;
      GuiUtilities.setSystemLookAndFeel();
      ShockWizard.app.toFront();
      ShockWizard.app.setContentPane(this.getJPanel());

      ShockWizard.app.setMinimumSize(new Dimension(450, 300));
      ShockWizard.app.setResizable(true);

      // Closing the window disposes it, and the listener below first undoes shock edits and
      // restores the original result, matching Cancel.
      ShockWizard.app.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      ShockWizard.app.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent e) {
            ShockWizard.restoreOriginalShocks();
            ShockWizard.shockScen = ShockWizard.orginalShockScen;
            ShockWizard.app.setVisible(false);
         }

      });
   }

   private void initButtons() {
      // A new popup is built on every click, so each item's enabled state comes from its
      // listener's isValid at that moment.
      this.createNewButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {

           
           JPopupMenu popupMenu = new JPopupMenu();
           
           JMenuItem mI = new JMenuItem("Date");
           CreateShockListeners.CreateElementBase mil = new CreateShockListeners.CreateDateShockActionListener(ShockWizard.app);
           mI.addActionListener(mil);
           mI.setEnabled(mil.isValid());
           popupMenu.add(mI);
          
           
           JMenu subMenuIndex = new JMenu("Index...");
           
           mI = new JMenuItem("Modification");
           mil = new CreateShockListeners.CreateIndexActionListener(ShockWizard.app);
           mI.addActionListener(mil);
           mI.setEnabled(mil.isValid());
           subMenuIndex.add(mI);
           
           mI = new JMenuItem("Mapping");
           mil = new CreateShockListeners.CreateMapActionListener(ShockWizard.app, ElementType.INDEX);
           mI.addActionListener(mil);
           mI.setEnabled(mil.isValid());
           subMenuIndex.add(mI);
           popupMenu.add(subMenuIndex);
        
           
           JMenu subMenuVolatility = new JMenu("Volatility...");
           
           mI = new JMenuItem("Modification");
           mil = new CreateShockListeners.CreateElementActionListener(ShockWizard.app, ElementType.VOLATILITY);
           mI.addActionListener(mil);
           mI.setEnabled(mil.isValid());
           subMenuVolatility.add(mI);
           
           mI = new JMenuItem("Mapping");
           mil = new CreateShockListeners.CreateMapActionListener(ShockWizard.app, ElementType.VOLATILITY);
           mI.addActionListener(mil);
           mI.setEnabled(mil.isValid());
           subMenuVolatility.add(mI);
           popupMenu.add(subMenuVolatility);
           
           
           JMenu subMenuCorrelation = new JMenu("Correlation...");
           
           mI = new JMenuItem("Modification");
           mil = new CreateShockListeners.CreateElementActionListener(ShockWizard.app, ElementType.CORRELATION);
           mI.addActionListener(mil);
           mI.setEnabled(mil.isValid());
           subMenuCorrelation.add(mI);
           
           mI = new JMenuItem("Mapping");
           mil = new CreateShockListeners.CreateMapActionListener(ShockWizard.app, ElementType.CORRELATION);
           mI.addActionListener(mil);
           mI.setEnabled(mil.isValid());
           subMenuCorrelation.add(mI);
           popupMenu.add(subMenuCorrelation);
           
           
           mI = new JMenuItem("VaR Definition Shock");
           mil = new CreateShockListeners.CreateVaRDefShockActionListener(ShockWizard.app);
           mI.addActionListener(mil);
           mI.setEnabled(mil.isValid());
           popupMenu.add(mI);
           
           // Shows the menu just under the button, one pixel up so it touches the button's lower
           // edge.
           popupMenu.show(ShockWizard.this.createNewButton, 0, (ShockWizard.this.createNewButton.getHeight() - 1));
        }    
      });

      // Must run before getTopPanel, which builds the saved-scenario text from scenInfo.
      this.scenInfo = ShockWizard.shockScen.getScenarioInfo();
      // Creates the table now because getTopPanel calls setCustomEnabled, which enables or
      // disables shockTable and needs it to exist.
      this.getShockTable();
   }

   /**
    * Stacks three rows: name and source choice on top, the shock table in the middle, which alone
    * takes extra height (weighty 1), and OK/Cancel at the bottom.
    */
   private JPanel getJPanel() {
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      // initButtons must come first so scenInfo and the table are ready for the panels below.
      this.initButtons();

      JPanel panel = new JPanel(gridbag);
      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.weighty = 0.0;
      panel.add(this.getTopPanel(), c);

      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.BOTH;
      c.gridy = 1;
      c.weighty = 1.0;
      panel.add(this.getMiddlePanel(), c);

      c.anchor = GridBagConstraints.SOUTHEAST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridy = 2;
      c.weightx = 100.0;
      c.weighty = 0.0;
      panel.add(this.getBottomPanel(), c);

      return panel;
   }

   private JPanel getTopPanel() {

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      JPanel panel = new JPanel(gridbag);

      // Shown as simulation and scenario joined by a bar, e.g. "Sim1" and "S2" give "Sim1|S2";
      // empty when no template is set.
      String scenNameText = (this.scenInfo == null) ? "" : this.scenInfo.getSimulationName() + "|"
            + this.scenInfo.getScenarioName();

      JLabel nameLabel = new JLabel("Scenario Name:");

      this.scenNameField = new JTextField(ShockWizard.shockScen.getName());
      // Fires on Enter; it only clears the yellow error highlight, and only once the field holds
      // some text.
      this.scenNameField.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
           if (!ShockWizard.this.scenNameField.getText().isEmpty()) {
              ShockWizard.this.scenNameField.setBackground(Color.white);
           }
        }
      });

      this.savedScenRadio = new JRadioButton("Saved Scenario: ");
      this.savedScenField = new JTextField(scenNameText);
      // Read-only; its text changes only through showChooser or the right-click Clear Selection
      // item.
      this.savedScenField.setEditable(false);
      this.savedScenField.addMouseListener(new SavedScenarioMouseAdapter());

      this.savedScenButton = new JButton(new MetalComboBoxIcon());
      this.savedScenButton.addActionListener(new SavedScenarioActionListener());

      this.customScenRadio = new JRadioButton("Custom Scenario");
      // The group keeps the radios mutually exclusive; the base radio joins it below when enabled.
      this.buttonGroup.add(this.customScenRadio);
      this.buttonGroup.add(this.savedScenRadio);

      RadioButtonActionListener listener = new RadioButtonActionListener();
      this.savedScenRadio.addActionListener(listener);
      this.customScenRadio.addActionListener(listener);

      // With saved scenarios allowed, the selection follows the scenario's custom flag; otherwise
      // custom is forced and the saved option is disabled.
      if (ShockWizard.bAllowSavedScen) {
         boolean isCustom = ShockWizard.shockScen.isCustom();
         this.customScenRadio.setSelected(isCustom);
         this.savedScenRadio.setSelected(!isCustom);
         this.setCustomEnabled();
      } else {
         this.customScenRadio.setSelected(true);
         this.savedScenRadio.setSelected(false);
         this.setCustomEnabled();
         this.savedScenRadio.setEnabled(false);
      }

      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(3, 21, 0, 0);
      panel.add(nameLabel, c);

      c.gridx = 1;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(0, 0, 0, 0);
      panel.add(this.scenNameField, c);

      c.gridx = 0;
      c.gridy = 1;
      c.weightx = 0.0;
      c.fill = GridBagConstraints.NONE;
      panel.add(this.savedScenRadio, c);

      c.gridx = 1;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      panel.add(this.savedScenField, c);

      c.anchor = GridBagConstraints.WEST;
      c.gridx = 2;
      c.weightx = 0.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.VERTICAL;
      panel.add(this.savedScenButton, c);

      c.gridx = 0;
      c.gridy = 2;
      c.weightx = 0.0;
      c.fill = GridBagConstraints.NONE;
      panel.add(this.customScenRadio, c);

      // The base radio is added only on request and starts selected when the scenario's name is
      // exactly "Base"; selecting it in the group deselects the others, so the enabled state is
      // re-applied.
      if (ShockWizard.bIncludeBase) {
         this.baseScenRadio = new JRadioButton("Base Scenario");
         this.buttonGroup.add(this.baseScenRadio);
         this.baseScenRadio.addActionListener(listener);
         this.baseScenRadio.setSelected((ShockWizard.shockScen.getName() != null) && (ShockWizard.shockScen.getName().equals("Base")));
         this.setCustomEnabled();
         c.gridx = 1;
         c.anchor = GridBagConstraints.EAST;
         // Shares the custom radio's row, pushed to the right edge of the second column.
         panel.add(this.baseScenRadio, c);
      }

      return panel;
   }

   private JPanel getMiddlePanel() {

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      JPanel panel = new JPanel(gridbag);

      c.anchor = GridBagConstraints.NORTH;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.weighty = 0.0;
      panel.add(this.getButtonsPanel(), c);

      c.fill = GridBagConstraints.BOTH;
      c.gridy = 1;
      c.weightx = 1.0;
      c.weighty = 1.0;
      // getShockTable returns the existing table refreshed from the current configuration rather
      // than creating a new one.
      panel.add(new JScrollPane(this.getShockTable()), c);

      return panel;
   }

   private JPanel getButtonsPanel() {

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      JPanel panel = new JPanel(gridbag);
      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      int gridx = 0;

      c.anchor = GridBagConstraints.NORTH;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridy = 0;

      c.gridx = gridx++;
      c.weightx = 0.0;
      panel.add(this.createNewButton, c);

      c.gridx = gridx++;
      c.weightx = 1.0;
      // Empty label with all the horizontal weight, pushing Create New to the left edge and
      // Add/Remove to the right.
      panel.add(new JLabel(""), c);

      c.gridx = gridx++;
      c.weightx = 0.0;
      panel.add(this.addRemoveButton, c);

      return panel;
   }

   /**
    * Creates the table once; every call after that still refreshes its rows from shockScen's
    * current saved configuration.
    */
   public ShockTable getShockTable() {

      if (this.shockTable == null) {
         this.shockTable = new ShockTable(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
         // The mouse adapter receives the configuration list as it is when the table is first
         // created.
         this.shockTable.addMouseListener(new ShockTableAdapter(ShockWizard.shockScen.getSavedConfiguration(),
               false));
      }

      this.shockTable.update(ShockWizard.shockScen.getSavedConfiguration());

      return this.shockTable;
   }

   /**
    * Undoes the red warning colour that OK sets on both buttons when a custom scenario has no
    * shocks.
    */
   public void resetButtonColors() {
      this.addRemoveButton.setForeground(Color.BLACK);
      this.createNewButton.setForeground(Color.BLACK);
   }

   private JPanel getBottomPanel() {

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      JPanel panel = new JPanel(gridbag);

      JButton okButton = new JButton("OK");
      JButton cancelButton = new JButton("Cancel");

      // Registered here although the button is a field; it opens a chooser seeded with the current
      // shocks.
      this.addRemoveButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
           ShockChooser shockChooser = new ShockChooser(JOptionPane.getFrameForComponent(ShockWizard.app),
                 "Add Saved Shocks",
                 ShockWizard.shockScen.getSavedConfiguration());
           shockChooser.setVisible(true);
           if (!shockChooser.userClickedCancel()) {
              // The list is replaced in place with the chooser's selection instead of being
              // swapped for a new list, which is why Cancel must restore it from the snapshot.
              ShockWizard.shockScen.getSavedConfiguration().clear();
              ShockWizard.shockScen.getSavedConfiguration().addAll(shockChooser.getSelectedShocks());
              ShockWizard.this.shockTable.update(ShockWizard.shockScen.getSavedConfiguration());
              ShockWizard.this.resetButtonColors();
           }
        }
      });

      // Three outcomes by radio: base builds a plain "Base" scenario without checks, custom needs
      // a valid name and at least one shock, saved needs a chosen template not already in use; any
      // failed check returns and leaves the dialog open.
      okButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
           if ((ShockWizard.this.baseScenRadio != null) && ShockWizard.this.baseScenRadio.isSelected()) {
              ShockWizard.shockScen = new ShockScenario(null, null, false, "Base");
              ShockWizard.app.setVisible(false);
           } else {
              if (ShockWizard.this.customScenRadio.isSelected()) {
                 String name = ShockWizard.this.scenNameField.getText();

                 if (name.isEmpty()) {
                    JOptionPane.showMessageDialog(ShockWizard.app,
                          "Missing Shock Scenario Title - Please give your Shock Scenario a name.",
                          "Missing Shock Scenario Title", JOptionPane.ERROR_MESSAGE);

                    // Yellow marks the field at fault; the field's Enter listener clears it once
                    // text is present.
                    ShockWizard.this.scenNameField.setBackground(Color.yellow);
                    return;
                 }

                 if (!ShockWizard.this.verifyShockScenName(name)) {
                    return;
                 }

                 if (ShockWizard.shockScen.getSavedConfiguration().isEmpty()) {
                    JOptionPane.showMessageDialog(ShockWizard.app,
                          "Empty Shock Scenario - Please give your Shock Scenario at least one Shock",
                          "Empty Shock Scenario", JOptionPane.ERROR_MESSAGE);

                    // Red draws attention to the two ways of adding shocks; resetButtonColors
                    // clears it after a later Add/Remove.
                    ShockWizard.this.createNewButton.setForeground(Color.RED);
                    ShockWizard.this.addRemoveButton.setForeground(Color.RED);
                    return;
                 }

                 // Builds the result from the edited configuration, with the custom flag set and
                 // the validated name.
                 ShockWizard.shockScen = new ShockScenario(ShockWizard.shockScen.getSavedConfiguration(), null,
                       true, name);
                 ShockWizard.app.setVisible(false);
              } else {
                 String name = ShockWizard.this.scenNameField.getText();

                 String scenName = ShockWizard.this.savedScenField.getText();

                 if (scenName.isEmpty()) {
                    JOptionPane.showMessageDialog(ShockWizard.app,
                          "Missing Shock Scenario - Please Choose a Saved Scenario.", "Missing Shock Scenario",
                          JOptionPane.ERROR_MESSAGE);
                    return;
                 }

                 // The saved template's display text is checked against the same set of names used
                 // for titles.
                 if (ShockWizard.scenNameSet.contains(scenName)) {
                    JOptionPane.showMessageDialog(ShockWizard.app,
                          "Duplicate Shock - This Scenario is already selected for this report.",
                          "Duplicate Shock", JOptionPane.ERROR_MESSAGE);
                    return;
                 }

                 // A custom title is optional here and is checked only when one was typed.
                 if (!name.isEmpty()) {
                    if (!ShockWizard.this.verifyShockScenName(name)) {
                       return;
                    }
                 }

                 // Without a typed title, the template text becomes the name, e.g. "Sim1|S2".
                 ShockWizard.shockScen = new ShockScenario(null, ShockWizard.this.scenInfo, false,
                       name.isEmpty() ? scenName : name);
                 ShockWizard.app.setVisible(false);
              }
           }
        }

      });

      cancelButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {

           // Puts back the original shocks before returning the original scenario, undoing any
           // Add/Remove changes.
           ShockWizard.restoreOriginalShocks();
           ShockWizard.shockScen = ShockWizard.orginalShockScen;
           ShockWizard.app.setVisible(false);
        }

      });

      c.gridx = 0;
      c.gridy = 0;

      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 100.0;
      // Spacer that takes all spare width so OK and Cancel sit at the right; the unused columns
      // between have no content and so no width.
      panel.add(new JLabel(" "), c);

      c.gridx = 4;
      c.weightx = 0.0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.EAST;
      panel.add(okButton, c);

      c.gridx = 5;
      panel.add(cancelButton, c);

      return panel;
   }

   /**
    * Checks run in order: a title longer than 15 characters only warns and lets the user go on,
    * "Base" in any letter case is refused, and a name already in scenNameSet is refused with an
    * exact-case match. Example: "base" fails the second check, while a 16-character unique title
    * passes if the user answers Yes.
    */
   private boolean verifyShockScenName(String name) {

      if (name.length() > 15) {
         int result = JOptionPane
               .showConfirmDialog(
                     ShockWizard.app,
                     "Warning: Shock Scenario Title - Names over 15 characters may not display fully on some reports.\nDo you still wish to continue?",
                     "Warning: Shock Scenario Title - Too Long", JOptionPane.YES_NO_OPTION,
                     JOptionPane.WARNING_MESSAGE);
         // Only an explicit No stops; Yes or closing the confirm box lets validation continue.
         if (result == JOptionPane.NO_OPTION) {
            this.scenNameField.setBackground(Color.yellow);
            return false;
         }
      }

      if (name.equalsIgnoreCase("Base")) {
         JOptionPane.showMessageDialog(ShockWizard.app,
               "Invalid Shock Scenario Title - 'Base' is protected - Please choose another name.",
               "Invalid Shock Scenario Title - 'Base'", JOptionPane.ERROR_MESSAGE);
         this.scenNameField.setBackground(Color.yellow);

         return false;
      }

      if (ShockWizard.scenNameSet.contains(name)) {
         JOptionPane.showMessageDialog(ShockWizard.app,
               "Duplicate Shock Scenario Title - Please give your Shock Scenario a unique name.",
               "Duplicate Shock Scenario Title", JOptionPane.ERROR_MESSAGE);
         this.scenNameField.setBackground(Color.yellow);

         return false;
      }

      return true;
   }

   /**
    * Does nothing when no snapshot was taken, that is, when no scenario or configuration was
    * passed in.
    */
   @SuppressWarnings("unchecked")
   private static void restoreOriginalShocks() {
      if (ShockWizard.orginalShocks != null) {
         ShockWizard.orginalShockScen.getSavedConfiguration().clear();
         ShockWizard.orginalShockScen.getSavedConfiguration().addAll(ShockWizard.orginalShocks);
      }
   }

   /**
    * Shared by every source radio so that each change of selection re-applies the enabled state.
    */
   private class RadioButtonActionListener implements ActionListener {

      @Override
      public void actionPerformed(ActionEvent e) {
         ShockWizard.this.setCustomEnabled();
      }
   }

   /**
    * Saved field and button work only with the saved source; table and shock buttons only with
    * custom; the name field is disabled only for base.
    */
   private void setCustomEnabled() {
      boolean isCustom = this.customScenRadio.isSelected();
      boolean isSaved = this.savedScenRadio.isSelected();
      boolean isBase = (this.baseScenRadio != null) && this.baseScenRadio.isSelected();

      this.savedScenField.setEnabled(isSaved);
      this.savedScenButton.setEnabled(isSaved);
      this.shockTable.setEnabled(isCustom);
      this.createNewButton.setEnabled(isCustom);
      this.addRemoveButton.setEnabled(isCustom);
      this.scenNameField.setEnabled(!isBase);
   }

   private class SavedScenarioActionListener implements ActionListener {

      @Override
      public void actionPerformed(ActionEvent e) {
         ShockWizard.this.showChooser(e);
      }
   }

   /**
    * Ignored while the field is disabled; a right-click offers to clear the text and a
    * double-click opens the template chooser.
    */
   private class SavedScenarioMouseAdapter extends MouseAdapter {
      @Override
      public void mouseClicked(MouseEvent e) {
         if (!ShockWizard.this.savedScenField.isEnabled()) {
            return;
         }

         if (e.getButton() == MouseEvent.BUTTON3) {
            // Right-Click
            JPopupMenu popupMenu = new JPopupMenu();
            JMenuItem mI = new JMenuItem("Clear Selection");
            mI.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                 // Clears only the displayed text; scenInfo and the title field keep their values,
                 // and OK then reports a missing saved scenario.
                 ShockWizard.this.savedScenField.setText("");

              }
            });
            popupMenu.add(mI);
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
         } else if (e.getClickCount() == 2) {
            ShockWizard.this.showChooser(e);
         }
      }
   }

   /**
    * A null result leaves everything unchanged; a template with an empty scenario name clears the
    * selection; otherwise the field shows "simulation|scenario".
    */
   private void showChooser(AWTEvent e) {
      ScenarioInfo sI = ScenarioSelectionWizard.showDialog((Component) e.getSource(),
            "Scenario Template Selection", this.scenInfo);
      if (sI != null) {
         if (sI.getScenarioName().isEmpty()) {
            this.scenInfo = null;
            this.savedScenField.setText("");
         } else {
            this.scenInfo = sI;
            this.savedScenField.setText(this.scenInfo.getSimulationName() + "|"
                  + this.scenInfo.getScenarioName());
         }
         // Copies the template text into the title field as a default name, so on OK that name
         // also goes through verifyShockScenName.
         this.scenNameField.setText(this.savedScenField.getText());
      }
   }
}
