/*
 * Modal Swing dialog that edits a DateSequence (start, end, increment and a symbolic-label flag)
 * and can preview the reporting dates it yields through RiskApi. showDialog stores the input in
 * the static dateSeq, the constructor seeds the fields from it, and init builds the content pane.
 * The caller stays blocked until OK stores a new sequence or Cancel or the window close sets it to
 * null. While the date list is shown, edits to the increment, the dates or the checkbox rebuild
 * the whole content pane through repaintGUI, which reuses the cached top panel. Subclasses replace
 * only getTopPanel.
 */
package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.complex.DateField;
import com.fennerix.risk.common.util.DateSequence;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.ReportingDate;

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
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

public class DateSequenceWizard extends JDialog {
  private static final long serialVersionUID = 1L;
  /**
   * These statics are shared by every instance and by the subclass, so only one wizard can be open
   * at a time. The button and window handlers act on app rather than on this.
   */
  static protected  DateSequenceWizard app;
  /**
   * This field is both the input to the constructor and the result: OK replaces it, while Cancel
   * and the window close null it.
   */
  static protected  DateSequence dateSeq = null;

 static public  DateSequence showDialog(Component c, String title, DateSequence dsIn) {
    Frame f = JOptionPane.getFrameForComponent(c);
    dateSeq = (dsIn == null) ? new DateSequence("", "", "", "", "", true) : dsIn;
    // The constructor is passed true for modal, so setVisible below blocks until a handler hides
    // the dialog.
    app = new DateSequenceWizard(f, title);
    app.init();

    app.setLocationRelativeTo(app.getParent());
    app.pack();
    app.setVisible(true);

    return dateSeq;
  }

  protected JPanel jPanelTop;
  protected DisplayGroup group;
  protected CustomDateField startDateField;
  protected CustomDateField endDateField;
  protected JTextField incrementField;
  protected JCheckBox symbolicLabels;
  /**
   * This flag decides whether getJPanel shows the date list or a blank label, and it gates every
   * refresh, so edits cost no RiskApi call while the list is hidden.
   */
  protected boolean bShowDateList = false;

  public DateSequenceWizard(Frame f, String title){
    super(f, title, true);

    group = new DisplayGroup("Date Sequence");

    startDateField = new CustomDateField("Start Date", dateSeq.getStart());
    endDateField = new CustomDateField("End Date", dateSeq.getEnd());
    incrementField = new JTextField();
    incrementField.setText(dateSeq.getIncrement());
    symbolicLabels = new JCheckBox("Use Symbolic Labels");
    symbolicLabels.setSelected(dateSeq.showSymbolicLabels());
    // Display labels depend on this checkbox, so a shown list must be rebuilt when it is toggled.
    symbolicLabels.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (bShowDateList)
          repaintGUI();
      }
    });

    incrementField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ENTER)
          if (bShowDateList) { // allow focus to be set only when you are seeing a list
            jPanelTop.requestFocusInWindow(); // moving focus away fires focusLost, which refreshes the date list
            incrementField.requestFocusInWindow(); // focus returns here
          }
      }
    });
    incrementField.addFocusListener(new FocusAdapter(){
      @Override
      public void focusLost(FocusEvent e) {
        if (bShowDateList)
          repaintGUI();
      }
    });
  }

  public void init(){
    createGUI();
  }

  private void createGUI(){
    GuiUtilities.setSystemLookAndFeel();

    this.toFront();
    setContentPane(getJPanel());

    // The minimum size keeps the buttons and fields usable when the list is hidden and pack
    // shrinks the dialog.
    setMinimumSize(new Dimension(450, 175));
    setResizable(true);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Closing from the title bar is treated the same as Cancel.
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        dateSeq = null;
        app.setVisible(false);
      }
    });
  }

  /**
   * The panel is rebuilt from scratch on each refresh: row 0 holds the fields, row 1 the list or a
   * spacer, and row 2 the buttons.
   */
  private JPanel getJPanel() {
    GridBagLayout gbl_jPanel = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    JPanel jPanel = new JPanel(gbl_jPanel);
    jPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // ----------

    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.weightx = 1; gbc.weighty = 0; // fill out horizontal, compact vertical
    jPanel.add(getTopPanel(), gbc);

    // ----------

    gbc.anchor=GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(5, 5, 5, 5);
    // Only the middle row has vertical weight, so extra height from resizing goes to the date
    // list.
    gbc.gridy = 1; gbc.weighty = 1;
    jPanel.add(bShowDateList ? getMiddlePanel() : new JLabel(" "), gbc);

    // ----------

    gbc.anchor=GridBagConstraints.SOUTHEAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridy = 2; gbc.weightx = 100; gbc.weighty = 0;
    jPanel.add(getBottomPanel(), gbc);

    // ----------

    return jPanel;
  }

  protected JPanel getTopPanel() {
    // The top panel is built once and cached, so repeated rebuilds re-add the same field
    // components instead of creating new ones.
    if(jPanelTop == null){
      jPanelTop = new JPanel(new GridBagLayout());

      JPanel jp1 = group.getGUIPanel();
      GridBagConstraints gbc1 = new GridBagConstraints();

      jp1.setOpaque(false); // gives the ability to see/change background from a container

      gbc1.gridx = 2; gbc1.gridy = group.getYAxis(); // 2, 0
      gbc1.anchor=GridBagConstraints.WEST;
      gbc1.fill=GridBagConstraints.HORIZONTAL;
      gbc1.weightx=1; gbc1.weighty=0;
      jp1.add(new JLabel("Symbolic Date"), gbc1);
      gbc1.gridx = 4;
      jp1.add(new JLabel("Calendar Date"), gbc1);

      group.addOne(); // + -> 0, 1
      startDateField.addToGUI(group);

      endDateField.addToGUI(group);

      gbc1.gridx = 0; gbc1.gridy = group.getYAxis(); // 0, 3
      gbc1.fill=GridBagConstraints.NONE;
      gbc1.weightx=0;
      jp1.add(new JLabel("Increment:"), gbc1);

      gbc1.gridx = 2; // 2, 3
      gbc1.fill = GridBagConstraints.HORIZONTAL; gbc1.weightx = 1;
      jp1.add(incrementField, gbc1);

      group.addOne(); // addOne -> 0, 4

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

  /**
   * Each call asks RiskApi for the dates the current field values produce. For example, three
   * returned dates become three entries such as " label   ".
   */
  private JPanel getMiddlePanel() {
    JPanel jPanel = new JPanel(new GridBagLayout());

    String[] list = null;
    try{
      TreeSet<ReportingDate> rptDates = RiskApi.getInstance().getReportingDates(startDateField.getValue(),
                                                                                endDateField.getValue(),
                                                                                incrementField.getText(),
                                                                                symbolicLabels.isSelected());
      list = new String[rptDates.size()];
      int i = 0;
      for(ReportingDate rdate : rptDates){
        list[i++] = " " + rdate.getDisplayLabel() + "   "; // pad for column width
      }
    }catch(Exception ex){
      // On any failure, the list instead shows two lines, a heading and the exception message, so
      // the error is visible in place of dates.
      list = new String[]{ "Invalid Date Sequence", ex.getLocalizedMessage() };
    }

    GridBagConstraints gbc1 = new GridBagConstraints();

    gbc1.gridx = 0; gbc1.gridy = 0;
    gbc1.weightx = 1; gbc1.weighty = 1;
    gbc1.fill=GridBagConstraints.BOTH;
    JList<Object> ls = new JList<Object>(list);
    // Vertical wrap with a row count of -1 fills columns top to bottom and wraps by the list's
    // visible height, so long sequences spread sideways.
    ls.setLayoutOrientation(JList.VERTICAL_WRAP);
    ls.setVisibleRowCount(-1);
    JScrollPane jScrollPane = new JScrollPane(ls);
    jScrollPane.setPreferredSize(new Dimension(450, 200));
    jPanel.add(jScrollPane, gbc1);

    return jPanel;
  }

  private JPanel getBottomPanel() {
    JPanel jPanel = new JPanel(new GridBagLayout());

    GridBagConstraints gbc1 = new GridBagConstraints();
    // The toggle button is recreated on every rebuild, so its text, not its selected state, is
    // what reflects whether the list is shown.
    JToggleButton jButton1 = new JToggleButton(bShowDateList ? "<< Hide Dates" : "Show Dates >>");
    JButton jButton2 = new JButton("OK");
    JButton jButton3 = new JButton("Cancel");

    jButton1.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        bShowDateList = !bShowDateList;
        repaintGUI();
      }
    });

    jButton2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        try {
          // OK checks the sequence by computing it; a null or empty result is treated as an error,
          // just as an exception is.
          TreeSet<ReportingDate> rptDates = RiskApi.getInstance().getReportingDates(startDateField.getValue(),
                                                                                    endDateField.getValue(),
                                                                                    incrementField.getText(),
                                                                                    symbolicLabels.isSelected());
          if ((rptDates == null) || rptDates.isEmpty())
            throw(new Exception("Invalid/Empty Date Sequence"));
          // The sequence keeps both the raw value and the display value of each date field.
          dateSeq = new DateSequence(startDateField.getValue(), startDateField.getDisplayValue(),
                                     endDateField.getValue(),   endDateField.getDisplayValue(),
                                     incrementField.getText(),
                                     symbolicLabels.isSelected());
          app.setVisible(false);
        } catch (Exception ex) {
          // On error, the message is shown and the dialog stays open with dateSeq unchanged.
          JOptionPane.showMessageDialog(jPanelTop, ex.getLocalizedMessage(), "Date Sequence Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    });

    jButton3.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        dateSeq = null;
        app.setVisible(false);
      }
    });

    gbc1.gridx = 0; gbc1.gridy = 0;
    gbc1.fill = GridBagConstraints.NONE;
    gbc1.anchor = GridBagConstraints.WEST;
    gbc1.weightx = 0;
    jPanel.add(jButton1, gbc1);

    gbc1.gridx = 1;
    gbc1.fill = GridBagConstraints.HORIZONTAL;
    gbc1.anchor = GridBagConstraints.CENTER;
    gbc1.weightx = 100;
    // The checkbox column takes the spare width, which pushes OK and Cancel to the right edge.
    jPanel.add(symbolicLabels, gbc1);

    gbc1.gridx = 2;
    gbc1.weightx = 0;
    gbc1.fill = GridBagConstraints.NONE;
    gbc1.anchor = GridBagConstraints.EAST;
    jPanel.add(jButton2, gbc1);

    gbc1.gridx = 3;
    jPanel.add(jButton3, gbc1);

    return jPanel;
  }

  private void repaintGUI(){
    // Swapping in a new content pane reflects the toggle and refreshes the list. pack then resizes
    // the dialog to the new content, growing it when the list appears and shrinking it when the
    // list is hidden.
    app.setContentPane(getJPanel());
    app.repaint();
    app.pack();
  }

  protected class CustomDateField extends DateField {
    public CustomDateField(String label, String value) {
      // An empty value is replaced by "0d" before it reaches DateField.
      super(label, value.isEmpty() ? "0d" : value);
    }

    @Override
    protected KeyListener getKeyListener(final boolean bParse) {
      return new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent ke) {
          if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
            // The bParse argument chooses whether Enter parses the date here or is passed to the
            // adapter's own handler.
            if (bParse)
              parseDate();
            else
              super.keyReleased(ke);

            if (bShowDateList) { // allow focus to be set only when you are seeing a list
              // move focus away and back so the focus loss validates the date and refreshes the list
              jPanelTop.requestFocusInWindow();
              ((JComponent) ke.getSource()).requestFocusInWindow();
            }
          }
        }
      };
    }
    @Override
    protected FocusListener getFocusListener(final boolean bParse) {
      return new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent fe) {
          // When the list is shown, the date is parsed before the list is rebuilt, so the
          // refreshed list uses the new value.
          if (bParse)
            parseDate();
          else
            super.focusLost(fe);

          if (bShowDateList)
            repaintGUI();
        }
      };
    }
  }
}
