/*
 * Modal dialog that edits a date sequence together with a category name, reusing the date-sequence
 * editor and adding a category row above its date fields. showDialog seeds the shared static
 * dateSeq before building the dialog, because the inherited constructor reads it. It then blocks
 * on the modal dialog and pairs the category text with whatever dateSeq holds once the dialog is
 * hidden.
 */
package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.risk.common.util.DateSequence;
import com.fennerix.risk.common.util.DateSequenceCategory;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateSequenceCategoryWizard extends DateSequenceWizard {
  private static final long serialVersionUID = 1L;

  static public DateSequenceCategory showDialog(Component c, String title, DateSequenceCategory dscIn) {
    Frame f = JOptionPane.getFrameForComponent(c);
    // This must run before the constructor below, since the superclass constructor fills the
    // start, end and increment fields from this static value.
    dateSeq = (dscIn == null) ? new DateSequence("", "", "", "", "", true) : dscIn.getDateSequence();
    app = new DateSequenceCategoryWizard(f, title, dscIn == null ? "" : dscIn.getCategory());
    app.init();

    app.setLocationRelativeTo(app.getParent());
    app.pack();
    app.setVisible(true);

    // The static app is typed as the base class, so it is cast back to reach the category field.
    // After Cancel or a window close, dateSeq is null at this point.
    return new DateSequenceCategory(((DateSequenceCategoryWizard)app).categoryField.getText(), dateSeq);
  }

  protected JTextField categoryField;
  public DateSequenceCategoryWizard(Frame f, String title, String category){
    super(f, title);
    categoryField = new JTextField();
    categoryField.setText(category);
  }

  /**
   * @see com.fennerix.risk.common.ui.dialogs.wizards.DateSequenceWizard#getTopPanel()
   */
  @Override
  protected JPanel getTopPanel() {
    // The panel is built once and cached; repaintGUI rebuilds the content pane on every refresh
    // and calls this again, so the rows are laid out only once.
    if(jPanelTop == null){
      jPanelTop = new JPanel(new GridBagLayout());

      JPanel jp1 = group.getGUIPanel();
      GridBagConstraints gbc1 = new GridBagConstraints();

      jp1.setOpaque(false); // gives the ability to see/change background from a container

      gbc1.gridx = 0; gbc1.gridy = group.getYAxis(); // 0, 0
      gbc1.anchor=GridBagConstraints.WEST;
      gbc1.fill=GridBagConstraints.HORIZONTAL;
      gbc1.weightx=1; gbc1.weighty=0;
      jp1.add(new JLabel("Category:"), gbc1);
      
      gbc1.gridx = 2; gbc1.gridwidth = 3; // 2, 0 - 4, 0
      jp1.add(categoryField, gbc1);
      
      group.addOne(); // 0, 1
      gbc1.gridy = group.getYAxis();  // 0, 1
      // The blank label fills row 1 and keeps the category row apart from the column headers.
      jp1.add(new JLabel(" "), gbc1);
      
      group.addOne(); // 0, 2
      gbc1.gridx = 2; gbc1.gridy = group.getYAxis(); // 2, 2
      gbc1.anchor=GridBagConstraints.WEST;
      gbc1.fill=GridBagConstraints.HORIZONTAL;
      gbc1.weightx=1; gbc1.weighty=0;
      // gridwidth still holds 3 from the category field, so it is reset before the one-cell header
      // labels are placed.
      gbc1.gridwidth = 1;
      jp1.add(new JLabel("Symbolic Date"), gbc1);
      gbc1.gridx = 4;
      jp1.add(new JLabel("Calendar Date"), gbc1);
      
      group.addOne(); // 0, 3
      startDateField.addToGUI(group);
      
      endDateField.addToGUI(group);
      
      gbc1.gridx = 0; gbc1.gridy = group.getYAxis(); // 0, 5
      gbc1.fill=GridBagConstraints.NONE;
      gbc1.weightx=0;
      jp1.add(new JLabel("Increment:"), gbc1);
      
      gbc1.gridx = 2; // 2, 5
      gbc1.fill = GridBagConstraints.HORIZONTAL; gbc1.weightx = 1;
      jp1.add(incrementField, gbc1);
      
      group.addOne(); // addOne -> 0, 6
      
      // ----------
      
      // place the group pane into the outer panel
      // constraint values are still zero based
      gbc1.anchor = GridBagConstraints.NORTHWEST;
      gbc1.gridx = 0; gbc1.gridy = 0; // 0, 0
      gbc1.weightx = 1; gbc1.weighty = 0;
      gbc1.gridwidth = 1; // horizontal dimension is 1 TOTAL
      gbc1.fill=GridBagConstraints.HORIZONTAL;
      
      JPanel jpp = group.getGUIPane(true);
      jpp.setOpaque(false);
      jPanelTop.add(jpp, gbc1);
    }
    return jPanelTop;
  }
}
