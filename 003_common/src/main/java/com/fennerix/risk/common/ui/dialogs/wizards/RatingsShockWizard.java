/*
 * A modal Swing dialog for editing a ratings shock: new default probabilities and spreads per
 * rating, plus new ratings per legal entity, for one credit rating source and one query.
 * showDialog stores the prior shock and query name in static fields and opens the dialog. Building
 * the dialog fetches the source's defaults from RiskApi and fills two tables by merging those
 * defaults with the prior shock. The source combo box asks the user to confirm before a switch
 * would lose edits. OK rebuilds the shared static result from the edited rows; Cancel or closing
 * the window sets it to null; showDialog returns that value once the modal dialog is hidden.
 */
package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.misc.CopyStepDownKeyAdapter;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DefaultProbabilityInfo;
import com.fennerix.risk.service.LentityRatingInfo;
import com.fennerix.risk.service.RatingsShockInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;

public class RatingsShockWizard extends JDialog {
   private static final long serialVersionUID = 1L;

   /**
    * The single live dialog; it is set both in showDialog and in createGUI, and the listeners use
    * it to hide the dialog and to parent message boxes.
    */
   private static RatingsShockWizard app;
   /**
    * Holds the prior shock passed in, and later the dialog's result: a new object on OK, null on
    * Cancel, on window close or after a Reset. Both tables read it as the prior values to merge.
    */
   private static RatingsShockInfo ratingsShockInfo;
   /**
    * Service defaults for the currently selected rating source and query; every table row is built
    * from one of its entries.
    */
   private static RatingsShockInfo defaultRatingsShockInfo;

   private static String sQueryName;
   /**
    * True only while the constructor runs, so that the combo model's initial selection skips the
    * unsaved-changes check.
    */
   private static boolean bInit;

   private JComboBox creditRatingSrcNameField;
   private DefaultProbTable defaultProbTable;
   private LentityRatingTable ratingsTable;

   /**
    * Rating name to rating ID, rebuilt by DefaultProbTable.update. The LinkedHashMap keeps the
    * rows' order, which becomes the order of the entity table's rating combo.
    */
   public Map <String, Integer> ratingsMapByName = new LinkedHashMap <String, Integer>(); 
   /**
    * Rating ID to rating name, rebuilt alongside ratingsMapByName; LentityRatingTable.update uses
    * it to show a prior rating ID as a name.
    */
   public Map <Integer, String> ratingsMapById = new HashMap <Integer, String>(); 
   
   /**
    * Because the dialog is modal, setVisible(true) blocks until OK, Cancel or the window close
    * hides it, and only then is the static result read. If building the dialog throws, the stack
    * trace is printed and the static value as it stands is returned.
    */
   public static RatingsShockInfo showDialog(final Component parent, final String title, final RatingsShockInfo ratingsShockInfo, final String sQueryName) {
      final Frame owner = JOptionPane.getFrameForComponent(parent);
      RatingsShockWizard.ratingsShockInfo = ratingsShockInfo;
      RatingsShockWizard.sQueryName = sQueryName;
      try {
         // Lowering bInit only after construction means the setSelectedItem call in getTopPanel
         // goes straight to the model without opening a confirmation box.
         bInit = true;
         app = new RatingsShockWizard(owner, title);
         bInit = false;
         app.setLocationRelativeTo(app.getParent());
         app.pack();
         app.setVisible(true);
      }
      catch (final Exception e) {
         e.printStackTrace();
      }
      return RatingsShockWizard.ratingsShockInfo;
   }

   public RatingsShockWizard(final Frame owner, final String title) {
      super(owner, title, true);
      createGUI();
   }

   private void createGUI() {
      app = this;
      GuiUtilities.setSystemLookAndFeel();
      app.toFront();
      final Container contentPane = getJPanel();
      app.setContentPane(contentPane);
      app.setMinimumSize(new Dimension(600, 125));
      app.setResizable(true);
      app.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      // Sets the result to null, so closing the window counts as Cancel.
      app.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(final WindowEvent event) {
            ratingsShockInfo = null;
            app.setVisible(false);
         }
      });
   }

   private JPanel getJPanel() {
      final GridBagLayout panelLayout = new GridBagLayout();
      final GridBagConstraints panelGBC = new GridBagConstraints();
      final JPanel panel = new JPanel(panelLayout);
      panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));

      panelGBC.anchor = GridBagConstraints.NORTHWEST;
      panelGBC.fill = GridBagConstraints.BOTH;
      panelGBC.gridx = 0;
      panelGBC.gridy = 0;
      panelGBC.weightx = 1.0;
      panelGBC.weighty = 1.0;
      // The top panel takes all extra vertical space, while the OK/Cancel row below (gridy 2)
      // keeps weighty 0 and stays at the bottom.
      panel.add(getTopPanel(), panelGBC);

      panelGBC.anchor = GridBagConstraints.SOUTHEAST;
      panelGBC.fill = GridBagConstraints.HORIZONTAL;
      panelGBC.gridy = 2;
      panelGBC.weightx = 1.0;
      panelGBC.weighty = 0.0;
      panelGBC.insets = new Insets(0, 5, 0, 5);
      panel.add(getBottomPanel(), panelGBC);

      return panel;

   }

   private JPanel getTopPanel() {
      final GridBagLayout topLayout = new GridBagLayout();
      final GridBagConstraints topGBC = new GridBagConstraints();
      final JPanel topPanel = new JPanel(topLayout);

      final JLabel creditRatingSrcNameLabel = new JLabel("Credit Rating Source: ");
      // The source names come from the DEFAULT_PROBABILITIES configuration field and go into the
      // vetoable model, so later user changes of selection can be refused.
      creditRatingSrcNameField = new JComboBox(new VetoableComboBoxModel(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.DEFAULT_PROBABILITIES, "").toArray()));
      // With no prior shock the first source is chosen; otherwise the prior shock's source is
      // selected by name.
      if (ratingsShockInfo == null) {
         creditRatingSrcNameField.setSelectedIndex(0);
      }
      else {
         creditRatingSrcNameField.setSelectedItem(ratingsShockInfo.getRatingSourceName());
      }

      // The name is turned into an ID through the CREDIT_RATING_SOURCE field, and the ID string
      // must parse as an int.
      final int selectedRatingSrcID = Integer.parseInt(RiskApi.getInstance().getFieldId(ConfigurationFieldType.CREDIT_RATING_SOURCE, "", (String) creditRatingSrcNameField.getSelectedItem()));
      defaultRatingsShockInfo = RiskApi.getInstance().getRatingsShockInfo(selectedRatingSrcID, sQueryName);
      creditRatingSrcNameField.addItemListener(new ItemListener() {
         @Override
         public void itemStateChanged(final ItemEvent event) {
            // Only the SELECTED half of the deselect/select pair is handled, and defaults are
            // fetched again only when the name differs from the source already loaded.
            if (event.getStateChange() == ItemEvent.SELECTED) {
               final String currentSelectedItem = (String) creditRatingSrcNameField.getSelectedItem();
               if (!defaultRatingsShockInfo.getRatingSourceName().equals(currentSelectedItem)) {
                  final int id = Integer.parseInt(RiskApi.getInstance().getFieldId(ConfigurationFieldType.CREDIT_RATING_SOURCE, "", currentSelectedItem));
                  defaultRatingsShockInfo = RiskApi.getInstance().getRatingsShockInfo(id, sQueryName);
                  updateTables();
               }
            }
         }
      });

      defaultProbTable = new DefaultProbTable(true);
      ratingsTable = new LentityRatingTable();

      // The listener is added after the initial selection, so these tables are filled exactly once
      // here during construction.
      updateTables();


      topGBC.anchor = GridBagConstraints.NORTHWEST;
      topGBC.gridx = 0;
      topGBC.gridy = 0;
      topGBC.weightx = 0;
      topPanel.add(creditRatingSrcNameLabel, topGBC);

      topGBC.gridx = 1;
      topGBC.weightx = 1.0;
      topGBC.fill = GridBagConstraints.HORIZONTAL;
      topPanel.add(creditRatingSrcNameField, topGBC);

      topGBC.gridx = 0;
      topGBC.gridy = 1;
      topGBC.gridwidth = 2;
      topGBC.weightx = 1.0;
      topGBC.weighty = 1.0;
      topGBC.fill = GridBagConstraints.BOTH;
      topGBC.insets = new Insets(0, 5, 0, 5);
      topPanel.add(new JScrollPane(defaultProbTable), topGBC);

      topGBC.weighty = 0.0;
      topGBC.gridy = 2;
      topGBC.insets = new Insets(0, 5, 5, 5);
      // This panel's Reset restores only the default probability table.
      topPanel.add(createButtonPanel(), topGBC);
      
      topGBC.gridy = 3;
      topGBC.insets = new Insets(5, 5, 5, 0);
      topPanel.add(new JLabel("Filtered by Query: " + sQueryName), topGBC);
      
      topGBC.gridx = 0;
      topGBC.gridy = 4;
      topGBC.gridwidth = 2;
      topGBC.weightx = 1.0;
      topGBC.weighty = 1.0;
      topGBC.fill = GridBagConstraints.BOTH;
      topGBC.insets = new Insets(0, 5, 0, 5);
      topPanel.add(new JScrollPane(ratingsTable), topGBC);


      return topPanel;
   }

   private JPanel createButtonPanel() {
      final JButton resetButton = new JButton("Reset");
      // The ResetAction captures defaultProbTable, so that table must be created before this panel
      // is built in getTopPanel.
      resetButton.addActionListener(new ResetAction(defaultProbTable));

      final JPanel buttonPanel = new JPanel(new GridBagLayout());
      final GridBagConstraints buttonGBC = new GridBagConstraints();

      int gridx = 0;
      buttonGBC.gridx = gridx++;
      buttonGBC.gridy = 0;
      buttonGBC.anchor = GridBagConstraints.NORTHWEST;
      buttonPanel.add(resetButton, buttonGBC);

      buttonGBC.gridx = gridx++;
      buttonGBC.weightx = 1.0;
      buttonGBC.fill = GridBagConstraints.BOTH;
      // The two empty labels with weightx 1.0 on each side centre the key hints between them.
      buttonPanel.add(new JLabel(""), buttonGBC);

      buttonGBC.gridx = gridx++;
      buttonGBC.insets = new Insets(5, 35, 0, 15);
      buttonGBC.weightx = 0;
      buttonGBC.fill = GridBagConstraints.NONE;
      buttonPanel.add(new JLabel("F4 - Copy Down"), buttonGBC);

      buttonGBC.gridx = gridx++;
      buttonGBC.insets = new Insets(5, 15, 0, 25);
      buttonPanel.add(new JLabel("F5 - Step Down"), buttonGBC);

      buttonGBC.gridx = gridx++;
      buttonGBC.weightx = 1.0;
      buttonGBC.fill = GridBagConstraints.BOTH;
      buttonPanel.add(new JLabel(""), buttonGBC);

      return buttonPanel;
   }

   /**
    * The order matters: DefaultProbTable.update rebuilds the rating maps, and
    * LentityRatingTable.update then reads them for its combo items and for the names of prior
    * ratings.
    */
   private void updateTables() {
      defaultProbTable.update(defaultRatingsShockInfo, ratingsShockInfo);
      ratingsTable.update(defaultRatingsShockInfo, ratingsShockInfo);
   }

   private JPanel getBottomPanel() {
      final GridBagLayout bottomLayout = new GridBagLayout();
      final GridBagConstraints bottomGBC = new GridBagConstraints();
      final JPanel bottomPanel = new JPanel(bottomLayout);
      final JButton okButton = new JButton("OK");
      final JButton cancelButton = new JButton("Cancel");
      final JButton resetButton = new JButton("Reset");

      // OK refuses to close while any new probability lies outside 0 to 100, for example 120.0.
      // Otherwise it builds the result from only the edited rows of both tables, tagged with the
      // source ID and name of the loaded defaults.
      okButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(final ActionEvent event) {
            if (!defaultProbTable.verifyValues()) {
               JOptionPane.showMessageDialog(app, "Probability of Default must be represented as a number between 0.0 and 100.0", "Invalid Probability of Default Values", JOptionPane.ERROR_MESSAGE);
               return;  // Failed Test - do not close
            }
            ratingsShockInfo = new RatingsShockInfo(defaultProbTable.getDefaultProbabilityInfo(), ratingsTable.getLentityRatingInfo(), defaultRatingsShockInfo.getRatingSourceID(), defaultRatingsShockInfo
                  .getRatingSourceName());
            app.setVisible(false);
         }
      });

      cancelButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(final ActionEvent event) {
            ratingsShockInfo = null;
            app.setVisible(false);
         }
      });

      // Unlike the Reset in the top panel, this one reloads only the legal entity ratings table.
      resetButton.addActionListener(new ResetAction(ratingsTable));

      int gridx = 0;
      bottomGBC.gridx = gridx++;
      bottomGBC.gridy = 0;
      bottomGBC.anchor = GridBagConstraints.WEST;
      bottomGBC.weightx = 0.0;
      bottomGBC.fill = GridBagConstraints.NONE;
      bottomPanel.add(resetButton, bottomGBC);

      bottomGBC.gridx = gridx++;
      // The two fillers with weightx 100 soak up the width, so Reset stays at the left and OK and
      // Cancel at the right.
      bottomGBC.weightx = 100.0;
      bottomGBC.fill = GridBagConstraints.HORIZONTAL;
      bottomPanel.add(new JLabel(""), bottomGBC);

      bottomGBC.gridx = gridx++;
      bottomGBC.weightx = 0.0;
      bottomPanel.add(new JLabel("F4 - Copy Down"), bottomGBC);

      bottomGBC.gridx = gridx++;
      bottomGBC.weightx = 100.0;
      bottomPanel.add(new JLabel(""), bottomGBC);
      
      bottomGBC.gridx = gridx++;
      bottomGBC.weightx = 0.0;
      bottomGBC.fill = GridBagConstraints.NONE;
      bottomGBC.anchor = GridBagConstraints.EAST;
      bottomPanel.add(okButton, bottomGBC);
      
      bottomGBC.gridx = gridx++;
      bottomPanel.add(cancelButton, bottomGBC);

      return bottomPanel;
   }

   /**
    * Compares the current edits with the prior shock by position. Counts, rating IDs and the set
    * state and value of each probability and spread are checked, then lentity and rating IDs. For
    * example, two edited probability rows against a prior shock with one gives true. The table
    * getters called here also write the edited values into the row's info objects.
    */
   private boolean hasChanged() {
      final List<DefaultProbabilityInfo> defaultProbList = defaultProbTable.getDefaultProbabilityInfo();
      final List<LentityRatingInfo> ratingsList = ratingsTable.getLentityRatingInfo();

      // With no edits at all nothing can be lost, so a source change is allowed without asking.
      if (defaultProbList.isEmpty() && ratingsList.isEmpty()) {
         return false;  // Nothing changed, let it change
      }

      if (ratingsShockInfo == null) {
         return true;  // no previous shock to compare against
      }
      final List<DefaultProbabilityInfo> originalDefaultProbList = ratingsShockInfo.getDefaultProbabilityInfo();

      if (defaultProbList.size() != originalDefaultProbList.size()) {
         return true;  // row counts do not match
      }

      DefaultProbabilityInfo defaultProbInfo;
      DefaultProbabilityInfo originalDefaultProbInfo;

      final int nDefaultProbs = defaultProbList.size();
      for (int i = 0; i < nDefaultProbs; ++i) {
         defaultProbInfo = defaultProbList.get(i);
         originalDefaultProbInfo = originalDefaultProbList.get(i);
         if (defaultProbInfo.getRatingID() != originalDefaultProbInfo.getRatingID()) {
            return true;  // rating IDs do not match
         }
         // Each field must be set on both sides with equal values, or unset on both; doubles are
         // compared with != exactly.
         if (defaultProbInfo.isSetDefaultProbability()) {
            if (!originalDefaultProbInfo.isSetDefaultProbability()) {
               return true;  // Both should be set 
            }
            if (defaultProbInfo.getDefaultProbability() != originalDefaultProbInfo.getDefaultProbability()) {
               return true;  // default probabilities do not match
            }
         }
         else if (originalDefaultProbInfo.isSetDefaultProbability()) {
            return true;  // Neither should be set 
         }
         if (defaultProbInfo.isSetSpread()) {
            if (!originalDefaultProbInfo.isSetSpread()) {
               return true;  // Both should be set 
            }
            if (defaultProbInfo.getSpread() != originalDefaultProbInfo.getSpread()) {
               return true;  // spreads do not match
            }
         }
         else if (originalDefaultProbInfo.isSetSpread()) {
            return true;  // Neither should be set 
         }
      }

      final List<LentityRatingInfo> originalRatingsList = ratingsShockInfo.getLentityRatingInfo();
      if (ratingsList.size() != originalRatingsList.size()) {
         return true;  // row counts do not match
      }
      LentityRatingInfo ratingInfo;
      LentityRatingInfo originalRatingInfo;

      final int nRatings = ratingsList.size();
      for (int i = 0; i < nRatings; ++i) {
         ratingInfo = ratingsList.get(i);
         originalRatingInfo = originalRatingsList.get(i);
         if (ratingInfo.getLentityID() != originalRatingInfo.getLentityID()) {
            return true; // lentity IDs do not match
         }
         if (ratingInfo.getRatingID() != originalRatingInfo.getRatingID()) {
            return true; // rating IDs do not match
         }
      }
      return false; // no change
   }

   /**
    * Wraps the table's existing Double renderer and turns the text red when a new default
    * probability lies outside 0 to 100.
    */
   public class ColorRenderer implements TableCellRenderer {
      protected TableCellRenderer delegate;

      public ColorRenderer(final TableCellRenderer delegate) {
         this.delegate = delegate;
      }

      public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
         final Component cell = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

         cell.setForeground(cell.getForeground());
         // The view index is mapped to the model index because the hidden first column shifts the
         // view: view column 2 is model column 3, NEW_DEFAULT_PROB_COL.
         final int modelColumn = table.convertColumnIndexToModel(column);

         switch (modelColumn) {
         case DefaultProbTable.NEW_DEFAULT_PROB_COL:
            // The cast holds because the model declares this column as Double; a null (unedited)
            // cell keeps the normal colour, and 0.0 and 100.0 count as valid.
            final Double doubleValue = (Double) value;
            if (doubleValue != null && (doubleValue < 0.0 || doubleValue > 100.0)) {
               cell.setForeground(Color.RED);
            }
            break;
         default:
            break;
         }
         return cell;
      }
   }

   /**
    * Combo box model that can refuse a new selection. When refused, the selection stays as it is,
    * so no SELECTED event fires and the tables are not reloaded.
    */
   protected class VetoableComboBoxModel extends DefaultComboBoxModel {
      private static final long serialVersionUID = 1L;

      public VetoableComboBoxModel(final Object aArray[]) {
         super(aArray);
      }

      public void setSelectedItem(final Object anItem) {
         // transferFocusBackward is called on the dialog before any selection is applied, whether
         // or not the change is later allowed.
         transferFocusBackward();
         if (bInit) {
            super.setSelectedItem(anItem);
         }
         else {
            if (allowPickListChange()) {
               super.setSelectedItem(anItem);
            }
         }
      }

      /**
       * Returns true at once when hasChanged finds no edits; otherwise only the OK choice of the
       * warning box lets the change go ahead.
       */
      protected boolean allowPickListChange() {
         if (!hasChanged()) {
            return true;
         }

         // All changes are thrown out!
         final int selectOption1 = JOptionPane.showConfirmDialog(app, "Warning - You will lose any changes made to these Rating Shocks Tables if you proceed!", "Warning - Changes Will be Lost", JOptionPane.OK_CANCEL_OPTION);
         return (selectOption1 == JOptionPane.OK_OPTION);
      }

   }

   /**
    * Common base for both tables: update gets the service defaults first and the prior shock
    * second, which may be null, and rebuilds all rows.
    */
   private abstract class RiskShockTable extends JXTable {
      private static final long serialVersionUID = 1L;

      public RiskShockTable() {
         super();
      }
      public abstract void update(RatingsShockInfo defaultshockInfo, RatingsShockInfo ratingsShockInfo);

   }

   @SuppressWarnings({ "serial" })
   private class DefaultProbTable extends RiskShockTable {
      private static final long serialVersionUID = 1L;

      // Model column indexes; the getColumnExt calls look columns up by the header names given in
      // initTableModel, so indexes, names and order must stay in step.
      private static final int DEFAULT_PROB_INFO_COL = 0;
      private static final int RATING_NAME_COL = DEFAULT_PROB_INFO_COL + 1;
      private static final int CUR_DEFAULT_PROB_COL = RATING_NAME_COL + 1;
      private static final int NEW_DEFAULT_PROB_COL = CUR_DEFAULT_PROB_COL + 1;
      private static final int CUR_SPREAD_COL = NEW_DEFAULT_PROB_COL + 1;
      private static final int NEW_SPREAD_COL = CUR_SPREAD_COL + 1;

      protected DefaultTableModel tableModel;

      // isIsdaSupported only shows or hides the two spread columns; this dialog always passes
      // true.
      public DefaultProbTable(final boolean isIsdaSupported) {
         super();
         initTableModel();
         setModel(tableModel);
         // F4/F5 handling for this table is given the new probability and new spread columns in
         // both of its column lists.
         addKeyListener(new CopyStepDownKeyAdapter(this,
               new int[] { NEW_DEFAULT_PROB_COL, NEW_SPREAD_COL },
               new int[] { NEW_DEFAULT_PROB_COL, NEW_SPREAD_COL }));

         setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         setEditable(true);
         setColumnControlVisible(false);
         setSortable(false);
         getTableHeader().setReorderingAllowed(false);

         // Widths are set before any column is hidden, so here the view indexes still equal model
         // indexes.
         for (int i = 0; i < getColumnCount(); ++i) {
            final TableColumn tableColumn = getColumnModel().getColumn(i);
            switch (i) {
            case NEW_DEFAULT_PROB_COL:
               tableColumn.setPreferredWidth(90);
               break;
            case CUR_DEFAULT_PROB_COL:
               tableColumn.setPreferredWidth(110);
               break;
            case CUR_SPREAD_COL:
               tableColumn.setPreferredWidth(50);
               break;
            default:
               tableColumn.setPreferredWidth(35);
               break;
            }
         }

         initRenderers();

         getColumnExt("DefaultProbabilityInfo").setVisible(false);
         getColumnExt("Current Spread").setVisible(isIsdaSupported);
         getColumnExt("New Spread").setVisible(isIsdaSupported);
      }

      private void initRenderers() {
         // The cast relies on JXTable's default Double renderer being a DefaultTableRenderer; the
         // wrapper then applies to every Double column, but ColorRenderer only recolours the new
         // probability column.
         final DefaultTableRenderer tableRenderer = (DefaultTableRenderer) getDefaultRenderer(Double.class);
         final ColorRenderer colorRenderer = new ColorRenderer(tableRenderer);

         setDefaultRenderer(Double.class, colorRenderer);
      }

      @SuppressWarnings("hiding")
      private class DefaultProbTableModel extends DefaultTableModel {
         private static final long serialVersionUID = 1L;

         public DefaultProbTableModel() {
            super();
         }
         @Override
         public boolean isCellEditable(final int row, final int column) {
            // Only the two "New" columns can be edited; current values and the hidden info object
            // stay read-only.
            return ((column == NEW_DEFAULT_PROB_COL) || (column == NEW_SPREAD_COL));
         }

         @Override
         public Class<?> getColumnClass(final int columnIndex) {
            switch (columnIndex) {
            case DEFAULT_PROB_INFO_COL:
               return Object.class; // 'hidden' column
            case RATING_NAME_COL:
               return String.class;
            case CUR_DEFAULT_PROB_COL:
            case NEW_DEFAULT_PROB_COL:
            case CUR_SPREAD_COL:
            case NEW_SPREAD_COL:
               // Declaring Double makes the table use numeric editing and display for these
               // columns, which is what the Double casts elsewhere rely on.
               return Double.class;
            default:
               return Object.class; // 'hidden' column
            }
         }

      }

      private void initTableModel() {
         tableModel = new DefaultProbTableModel();
         tableModel.addColumn("DefaultProbabilityInfo");
         tableModel.addColumn("Rating Name");
         tableModel.addColumn("Current Prob of Default (%)");
         tableModel.addColumn("New Prob of Default (%)");
         tableModel.addColumn("Current Spread");
         tableModel.addColumn("New Spread");
      }

      @SuppressWarnings("unchecked")
      @Override
      public final void update(final RatingsShockInfo defaultshockInfo, final RatingsShockInfo ratingsShockInfo) {
         tableModel.setRowCount(0);

         DefaultProbabilityInfo curDefaultProbabilityInfo = null;
         Iterator<DefaultProbabilityInfo> iterator = null;
         if (ratingsShockInfo != null) {
            iterator = ratingsShockInfo.getDefaultProbabilityInfo().iterator();
            curDefaultProbabilityInfo = iterator.hasNext() ? iterator.next() : null;
         }

         // The maps are cleared and refilled here, so they always describe the rating source
         // currently loaded; a repeated rating name keeps the last ID.
         ratingsMapById.clear();
         ratingsMapByName.clear();
         for (final DefaultProbabilityInfo newDefaultProbabilityInfo : (List<DefaultProbabilityInfo>) (List) defaultshockInfo.getDefaultProbabilityInfo()) {
            if (newDefaultProbabilityInfo != null) {
               if (curDefaultProbabilityInfo != null && curDefaultProbabilityInfo.getRatingID() == newDefaultProbabilityInfo.getRatingID()) {
                  tableModel.addRow(new Object[] { newDefaultProbabilityInfo,
                        newDefaultProbabilityInfo.getRatingName(),
                        newDefaultProbabilityInfo.getDefaultProbability() * 100.0,  // % here
                        (curDefaultProbabilityInfo.isSetDefaultProbability()) ? curDefaultProbabilityInfo.getDefaultProbability() * 100.0 : null, // % here
                        newDefaultProbabilityInfo.getSpread(),
                        (curDefaultProbabilityInfo.isSetSpread()) ? curDefaultProbabilityInfo.getSpread() : null });
                  curDefaultProbabilityInfo = iterator.hasNext() ? iterator.next() : null;
               }
               else {
                  tableModel.addRow(new Object[] { newDefaultProbabilityInfo,
                      newDefaultProbabilityInfo.getRatingName(),
                      newDefaultProbabilityInfo.getDefaultProbability() * 100.0, // % here
                      null,
                      newDefaultProbabilityInfo.getSpread(),
                      null });

               }
               ratingsMapByName.put(newDefaultProbabilityInfo.getRatingName(), newDefaultProbabilityInfo.getRatingID());
               ratingsMapById.put(newDefaultProbabilityInfo.getRatingID(), newDefaultProbabilityInfo.getRatingName());
            }
         }
      }

      // Only the new probability column is checked; empty cells pass, and the range 0 to 100
      // includes both ends.
      public boolean verifyValues() {
         final int nRows = tableModel.getRowCount();
         for (int iRow = 0; iRow < nRows; ++iRow) {
            final Object newDefaultProbOBJ = tableModel.getValueAt(iRow, NEW_DEFAULT_PROB_COL);
            if (newDefaultProbOBJ != null) {
               final Double newDefaultProb = (Double) newDefaultProbOBJ;
               if (newDefaultProb < 0.0 || newDefaultProb > 100.0) {
                  return false; // Invalid
               }
            }
         }
         return true; // Valid
      }

      // Returns the hidden info objects of rows with a new probability or spread, with the values
      // written back into them: a 2.5 entry becomes 0.025, and an empty cell unsets that field.
      // Rows with neither value are left out, so an unedited table gives an empty list.
      public List<DefaultProbabilityInfo> getDefaultProbabilityInfo() {
         final List<DefaultProbabilityInfo> defaultProbList = new ArrayList<DefaultProbabilityInfo>();
         final int nRows = tableModel.getRowCount();
         final TableModel model = tableModel;
         for (int iRow = 0; iRow < nRows; ++iRow) {
            final Object newDefaultProbOBJ = model.getValueAt(iRow, NEW_DEFAULT_PROB_COL);
            final Object newSpreadOBJ = model.getValueAt(iRow, NEW_SPREAD_COL);

            if (newDefaultProbOBJ != null || newSpreadOBJ != null) {
               // Only rows where the user sets a new default probability
               // or a new spread are returned
               final DefaultProbabilityInfo probabilityInfo = (DefaultProbabilityInfo) model.getValueAt(iRow, DEFAULT_PROB_INFO_COL);
               if (newDefaultProbOBJ != null) {
                  probabilityInfo.setDefaultProbability((Double) newDefaultProbOBJ / 100.0); // % here
               } else {
                  probabilityInfo.unsetDefaultProbability();
               }
               if (newSpreadOBJ != null) {
                  probabilityInfo.setSpread((Double) newSpreadOBJ);
               } else {
                  probabilityInfo.unsetSpread();
               }
               defaultProbList.add(probabilityInfo);
            }
         }
         return defaultProbList;
      }

   }

   @SuppressWarnings({ "serial" })
   private class LentityRatingTable extends RiskShockTable {
      private static final long serialVersionUID = 1L;

      // Model column indexes; column 0 holds the row's LentityRatingInfo and is hidden by header
      // name in the constructor.
      private static final int LENTITY_RATING_INFO_COL = 0;
      private static final int LENTITY_NAME_COL = LENTITY_RATING_INFO_COL + 1;
      private static final int CUR_RATING_NAME_COL = LENTITY_NAME_COL + 1;
      private static final int NEW_RATING_NAME_COL = CUR_RATING_NAME_COL + 1;

      protected DefaultTableModel tableModel;

      // The leading null item lets the user clear a new rating. The other items are the names in
      // ratingsMapByName, in default-probability table order.
      private JComboBox createRatingList() {
         final JComboBox ratingCombo = new JComboBox();
         ratingCombo.addItem(null);
         for (final String ratingName : ratingsMapByName.keySet()) {
            ratingCombo.addItem(ratingName);
         }
         return ratingCombo;
      }

      public LentityRatingTable() {
         super();
         initTableModel();
         setModel(tableModel);
         // Only the new rating column is listed for F4/F5 handling, and the second list is empty.
         addKeyListener(new CopyStepDownKeyAdapter(this,
               new int[] { NEW_RATING_NAME_COL },
               new int[] {}));

         setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         setEditable(true);
         setColumnControlVisible(false);
         setSortable(false);
         getTableHeader().setReorderingAllowed(false);
         getColumnExt("LentityRatingInfo").setVisible(false);
      }

      private void initTableModel() {
         tableModel = new RatingsTableModel();
         tableModel.addColumn("LentityRatingInfo");
         tableModel.addColumn("Legal Entity Name");
         tableModel.addColumn("Current Rating");
         tableModel.addColumn("New Rating");
      }

      @SuppressWarnings({ "hiding" })
      private class RatingsTableModel extends DefaultTableModel {
         private static final long serialVersionUID = 1L;

         @Override
         public boolean isCellEditable(final int row, final int column) {
            return ((column == NEW_RATING_NAME_COL));
         }
         
         @Override
         public Class<?> getColumnClass(final int columnIndex) {
            switch (columnIndex) {
            case LENTITY_RATING_INFO_COL:
               return Object.class;  // 'hidden' columns
            case LENTITY_NAME_COL:
            case CUR_RATING_NAME_COL:
               return String.class;
            case NEW_RATING_NAME_COL:
               // The column is declared List, but the combo editor stores a rating name String,
               // and getLentityRatingInfo reads it as one.
               return List.class; 
            default:
               return Object.class; // not likely to be used
            }
         }
      }

      @SuppressWarnings({ "unchecked", "hiding" })
      @Override
      public final void update(final RatingsShockInfo defaultShockInfo, final RatingsShockInfo ratingsShockInfo) {
         // A new combo editor is installed on each update because the rating names change with the
         // source; the index is converted because the hidden column moves model column 3 to view
         // column 2.
         getColumnModel().getColumn(convertColumnIndexToView(NEW_RATING_NAME_COL)).setCellEditor(new DefaultCellEditor(createRatingList()));
         tableModel.setRowCount(0);
         LentityRatingInfo curLentityRatingInfo = null;
         Iterator<LentityRatingInfo> iterator = null;
         if (ratingsShockInfo != null) {
            iterator = ratingsShockInfo.getLentityRatingInfo().iterator();
            curLentityRatingInfo = iterator.hasNext() ? iterator.next() : null;
         }
         for (final LentityRatingInfo newLentityRatingInfo : (List<LentityRatingInfo>) (List) defaultShockInfo.getLentityRatingInfo()) {
            if (newLentityRatingInfo != null) {

               if (curLentityRatingInfo != null && curLentityRatingInfo.getLentityID() == newLentityRatingInfo.getLentityID()) {
                  tableModel.addRow(new Object[] {
                        newLentityRatingInfo, 
                        newLentityRatingInfo.getLentityName(), 
                        newLentityRatingInfo.getRatingName(), 
                        ratingsMapById.get(curLentityRatingInfo.getRatingID())});
                  curLentityRatingInfo = iterator.hasNext() ? iterator.next() : null;
               }
               else {
                  tableModel.addRow(new Object[] {
                        newLentityRatingInfo, 
                        newLentityRatingInfo.getLentityName(), 
                        newLentityRatingInfo.getRatingName(), 
                        null});
               }
            }
         }
      }

      // Collects rows with a non-empty new rating and writes the name and its ID from
      // ratingsMapByName into the row's hidden info object, which is then returned. Rows left
      // blank or cleared to null are left out.
      public List<LentityRatingInfo> getLentityRatingInfo() {
         final List<LentityRatingInfo> ratingsList = new ArrayList<LentityRatingInfo>();
         final int nRows = tableModel.getRowCount();
         for (int iRow = 0; iRow < nRows; ++iRow) {
            final Object updatedRatingOBJ = tableModel.getValueAt(iRow, NEW_RATING_NAME_COL);
            if (updatedRatingOBJ != null) {
               final String updatedRating = (String) updatedRatingOBJ;
               if (!updatedRating.isEmpty()) {
                  final LentityRatingInfo lentityRatingInfo = (LentityRatingInfo) tableModel.getValueAt(iRow, LENTITY_RATING_INFO_COL);
                  lentityRatingInfo.setRatingName(updatedRating);
                  lentityRatingInfo.setRatingID(ratingsMapByName.get(updatedRating));
                  
                  ratingsList.add(lentityRatingInfo);
               }
            }
         }
         return ratingsList;
      }
   }

   @SuppressWarnings("serial")
   private class ResetAction implements ActionListener {

      private RiskShockTable jTable;

      public ResetAction(final RiskShockTable jTable) {
         this.jTable = jTable;
      }

      @SuppressWarnings({ "hiding" })
      public void actionPerformed(final ActionEvent event) {
         defaultRatingsShockInfo = RiskApi.getInstance().getRatingsShockInfo(defaultRatingsShockInfo.getRatingSourceID(), sQueryName);
         // The prior shock is a shared static, so clearing it also affects the other table:
         // hasChanged then sees no prior shock to compare against, and any later updateTables
         // shows no prior values.
         ratingsShockInfo = null;
         jTable.update(defaultRatingsShockInfo, ratingsShockInfo);
      }
   }

}
