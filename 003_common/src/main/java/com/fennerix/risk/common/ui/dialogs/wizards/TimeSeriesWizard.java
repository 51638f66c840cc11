/*
 * Modal Swing dialog that creates a time series analyzer record or picks an existing one, then
 * saves it through RiskApi. showDialog builds the dialog, blocks while it is shown and then
 * returns the chosen name from a static field. Choosing an existing name in the combo box loads
 * its record into ts and the editors through initValues. OK validates the inputs, and saveTSA
 * writes them back only when the record is new or differs. The Create New and Select Existing
 * radio buttons swap the name text field and combo box, which share one layout cell, and enable or
 * disable the detail editors.
 */
package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.TimeSeriesMissingDataTypesType;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.TimeSeriesData;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;

public class TimeSeriesWizard extends JDialog {

	/**
	 * Placeholder put first in the VaR definition list; the OK handler refuses to save while it is
	 * selected.
	 */
	private static final String N_A = "N/A";
	private static final long serialVersionUID = 1L;
	/**
	 * Latest dialog instance, set again in initialize; the window-close, OK and Cancel handlers
	 * hide the dialog through it, so a newer dialog repoints it.
	 */
	private static TimeSeriesWizard app;
	/**
	 * Static, so it outlives each dialog: the constructor sets it from a non-empty strName, OK
	 * sets it from parseGUI, and Cancel leaves whatever it already held.
	 */
	private static String m_strRetVal = "";
	private Vector<String> m_vecVaRDefs;
	private Vector<String> m_vecTSAs;
	private int m_iMethod = TimeSeriesMissingDataTypesType.LINEAR_INTP.value();
	JTextField jTxtFldName, jTxtFldIntv, jTxtFldFreq;
	JXDatePicker jDatePkrStart, jDatePkrEnd;
	JRadioButton newButton, oldButton;
	ButtonGroup groupNewOld, groupMethod;
	JComboBox jCmbName, jCmbVaRDef;
	/**
	 * Record loaded by initValues for the selected existing name, or null until one loads; saveTSA
	 * treats null as a new record.
	 */
	private TimeSeriesData ts = null;

	/**
	 * setVisible blocks because the dialog is modal, so m_strRetVal is read only after OK, Cancel
	 * or the window close has hidden it.
	 */
	public static String showDialog(Component component, String title, String strName) {
		Frame frame = JOptionPane.getFrameForComponent(component);
		app = new TimeSeriesWizard(frame, title, strName);
		app.setLocationRelativeTo(frame);
		app.setVisible(true);
		return m_strRetVal;
	}

	/**
	 * initVectors must run before initialize, because the combo boxes are built from its vectors.
	 * For an existing name, setting the combo selection fires its listener and loads the record,
	 * then oldButton.doClick swaps in the combo and disables the editors. An unknown name goes
	 * into the text field for a new record, and an empty name just starts in Create New mode.
	 */
	public TimeSeriesWizard(Frame parent, String title, String strName) {
		super(parent, title, true);
		initVectors();
		initialize();
		if (strName.length() < 1) {
			newButton.doClick();
		} else {
			m_strRetVal = strName;
			if (RiskApi.getInstance().TSAExists(strName)) {
				jCmbName.setSelectedItem(strName);
				oldButton.doClick();
			} else {
				jTxtFldName.setText(strName);
				newButton.doClick();
			}
		}
	}

	private void initialize() {
		app = this;
		GuiUtilities.setSystemLookAndFeel();
		app.toFront();
		app.setContentPane(getJPanel());
		app.setResizable(false);
		app.setSize(550, 235);
		app.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		app.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				app.setVisible(false);
			}
		});
	}

	/**
	 * Returns the name from whichever name input the selected mode shows.
	 */
	private String parseGUI() {
		if (oldButton.isSelected())
			return (String) jCmbName.getSelectedItem();
		else
			return jTxtFldName.getText();
	}

	/**
	 * Loads the named record into ts and the editors, and falls back to Create New mode for an
	 * unknown name. Each method button's action command holds the enum's int value, so it is
	 * parsed and compared with the stored method to pick the button.
	 */
	private void initValues(String strName) {
		ts = RiskApi.getInstance().getTimeSeries(strName);
		if (ts == null) {
			System.out.println("Time Series Analyzer '" + strName + "' is not defined");
			newButton.doClick();
			return;
		}

		m_iMethod = ts.getMissingValuesMethod();
		final Enumeration<AbstractButton> buttons = groupMethod.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();
			if (m_iMethod == Integer.parseInt(button.getActionCommand()))
				button.setSelected(true);
		}

		jCmbVaRDef.setSelectedItem(ts.getVaRDefinitionName());
		// The interval field is always reset to 1; it is not read from the record, and saveTSA
		// does not store it.
		jTxtFldIntv.setText("1");
		jTxtFldFreq.setText("" + ts.getSampleFrequency());

		jDatePkrStart.setDate(ts.getStartDate());
		jDatePkrEnd.setDate(ts.getEndDate());
	}

	/**
	 * Returns true at the first field that differs from ts, or false when all match. Example: the
	 * record has frequency 5 and the form shows 7, with everything else equal, so the frequency
	 * check returns true. ts must be non-null.
	 */
	private boolean hasChanged(String strName, String strVaRDef, int iFrequency, Date dtStart, Date dtEnd, int iMethod) {

		if (!ts.getName().equals(strName)) {
			return true;
		}
		if (!ts.getVaRDefinitionName().equals(strVaRDef)) {
			return true;
		}
		if (ts.getSampleFrequency() != iFrequency) {
			return true;
		}
		if (!ts.getStartDate().equals(dtStart)) {
			return true;
		}
		if (!ts.getEndDate().equals(dtEnd)) {
			return true;
		}
		if (ts.getMissingValuesMethod() != iMethod) {
			return true;
		}

		return false;
	}

	/**
	 * Reads the form, then saves a fresh TimeSeriesData when nothing was loaded. Otherwise it
	 * writes the form into the loaded record and saves only when hasChanged finds a difference.
	 * The OK handler has already checked that the frequency parses as an int. A method button is
	 * always selected, because linBtn starts selected and a ButtonGroup never clears its selection
	 * on a click.
	 */
	private void saveTSA() {
		String strName = jCmbName.isVisible() ? jCmbName.getSelectedItem().toString() : jTxtFldName.getText();
		String strVaRDef = (String) jCmbVaRDef.getSelectedItem();
		int iFrequency = Integer.parseInt(jTxtFldFreq.getText());
		Date dtStart = jDatePkrStart.getDate();
		Date dtEnd = jDatePkrEnd.getDate();
		int iMethod = Integer.parseInt(groupMethod.getSelection().getActionCommand());
		boolean blnSave = true;

		if (ts == null) {
			ts = new TimeSeriesData();
		} else {
			blnSave = hasChanged(strName, strVaRDef, iFrequency, dtStart, dtEnd, iMethod);
		}
		if (blnSave) {
			ts.setName(strName);
			ts.setVaRDefinitionName(strVaRDef);
			ts.setSampleFrequency(iFrequency);
			ts.setStartDate(dtStart);
			ts.setEndDate(dtEnd);
			ts.setMissingValuesMethod(iMethod);
			System.out.print("Saving Time Series Changes - This might take a moment...");
			RiskApi.getInstance().saveTimeSeries(ts);
			System.out.println("Done!");
		}
	}

	/**
	 * Loads both lists once; the null check makes a repeat call do nothing.
	 */
	private void initVectors() {
		if (m_vecVaRDefs != null) {
			return;
		}
		m_vecVaRDefs = new Vector<String>(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.VAR_DEF, ""));
		m_vecVaRDefs.add(0, N_A);
		m_vecTSAs = new Vector<String>(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.TIME_SERIES_ANALYZERS, ""));
	}

	private JPanel getJPanel() {
		JPanel topPanel = new JPanel(new BorderLayout());
		TableLayout topLayout = new TableLayout();
		JPanel jTopPanel = new JPanel(topLayout);
		// Columns 0 and 5 are 5-pixel margins, and columns 1-2 and 3-4 hold label and editor
		// pairs. Row 0 is a 1-pixel top spacer, and rows 1-5 hold the controls.
		topLayout.insertColumn(0, 5);
		topLayout.insertColumn(1, TableLayout.PREFERRED);
		topLayout.insertColumn(2, TableLayout.FILL);
		topLayout.insertColumn(3, TableLayout.PREFERRED);
		topLayout.insertColumn(4, TableLayout.FILL);
		topLayout.insertColumn(5, 5);
		topLayout.insertRow(0, 1);
		topLayout.insertRow(1, TableLayout.PREFERRED);
		topLayout.insertRow(2, TableLayout.PREFERRED);
		topLayout.insertRow(3, TableLayout.PREFERRED);
		topLayout.insertRow(4, TableLayout.PREFERRED);
		topLayout.insertRow(5, TableLayout.PREFERRED);
		topLayout.setVGap(10);
		topLayout.setHGap(10);

		newButton = new JRadioButton("Create New");
		newButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					jCmbName.setVisible(false);
					jTxtFldName.setVisible(true);
					// Calls this class's override, which re-enables the detail editors.
					setEnabled(true);
				}
			}
		});

		oldButton = new JRadioButton("Select Existing");
		oldButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					jTxtFldName.setVisible(false);
					jCmbName.setVisible(true);
					// re-select the current entry so its values are loaded
					jCmbName.setSelectedIndex(jCmbName.getSelectedIndex());
					// Existing records are shown read-only, because the detail editors are
					// disabled while the combo is in use.
					setEnabled(false);
				}
			}
		});

		newButton.setSelected(true);
		newButton.setActionCommand("New");
		oldButton.setActionCommand("Old");
		groupNewOld = new ButtonGroup();
		groupNewOld.add(newButton);
		groupNewOld.add(oldButton);

		JLabel jLblName = new JLabel("TSA Name: ");
		jTxtFldName = new JTextField();
		jTxtFldName.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				// Clears the yellow error mark that the OK handler sets.
				jTxtFldName.setBackground(Color.white);
			}
		});
		jCmbName = new JComboBox(m_vecTSAs);
		jCmbName.setVisible(false);
		// Each selection loads that record into the form, and a null selection, as with an empty
		// list, is ignored.
		jCmbName.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (jCmbName.getSelectedItem() != null)
					initValues(jCmbName.getSelectedItem().toString());
			}
		});

		JLabel jLblVaRDef = new JLabel("VaR Defn: ");
		jCmbVaRDef = new JComboBox(m_vecVaRDefs);

		JLabel jLblStart = new JLabel("Start Date: ");
		jDatePkrStart = new JXDatePicker();

		JLabel jLblEnd = new JLabel("End Date: ");
		jDatePkrEnd = new JXDatePicker();

		JLabel jLblIntv = new JLabel("Interval (in days): ");
		jTxtFldIntv = new JTextField();

		JLabel jLblFreq = new JLabel("Freq (in days): ");
		jTxtFldFreq = new JTextField();
		jTxtFldFreq.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				jTxtFldFreq.setBackground(Color.white);
			}
		});

		final JRadioButton linBtn = new JRadioButton(TimeSeriesMissingDataTypesType.LINEAR_INTP.toString());
		final JRadioButton prvBtn = new JRadioButton(TimeSeriesMissingDataTypesType.PRIOR_VALUE.toString());
		final JRadioButton fwdBtn = new JRadioButton(TimeSeriesMissingDataTypesType.FORWARD_VALUE.toString());
		// Action commands carry the enum int values, so initValues and saveTSA map buttons to
		// methods with Integer.parseInt.
		linBtn.setActionCommand(TimeSeriesMissingDataTypesType.LINEAR_INTP.value() + "");
		prvBtn.setActionCommand(TimeSeriesMissingDataTypesType.PRIOR_VALUE.value() + "");
		fwdBtn.setActionCommand(TimeSeriesMissingDataTypesType.FORWARD_VALUE.value() + "");
		linBtn.setSelected(true);
		groupMethod = new ButtonGroup();
		groupMethod.add(linBtn);
		groupMethod.add(prvBtn);
		groupMethod.add(fwdBtn);

		JLabel jLblIntp = new JLabel("Missing Data Method: ");
		JPanel radioMethod = new JPanel(new FlowLayout(FlowLayout.LEADING));
		radioMethod.add(linBtn);
		radioMethod.add(prvBtn);
		radioMethod.add(fwdBtn);

		jTopPanel.add(newButton, "1,1");
		jTopPanel.add(oldButton, "2,1");
		jTopPanel.add(jLblName, "1,2");
		// The text field and combo share cell 2,2, and the mode buttons keep only one of them
		// visible.
		jTopPanel.add(jTxtFldName, "2,2");
		jTopPanel.add(jCmbName, "2,2");
		jTopPanel.add(jLblVaRDef, "3,2");
		jTopPanel.add(jCmbVaRDef, "4,2");
		jTopPanel.add(jLblIntv, "1,3");
		jTopPanel.add(jTxtFldIntv, "2,3");
		jTopPanel.add(jLblFreq, "3,3");
		jTopPanel.add(jTxtFldFreq, "4,3");
		jTopPanel.add(jLblStart, "1,4");
		jTopPanel.add(jDatePkrStart, "2,4");
		jTopPanel.add(jLblEnd, "3,4");
		jTopPanel.add(jDatePkrEnd, "4,4");
		jTopPanel.add(jLblIntp, "1,5");
		// The method buttons span columns 2 through 4 of row 5.
		jTopPanel.add(radioMethod, "2,5,4,5");

		// Four empty labels fill the first four of six equal grid cells, so OK and Cancel sit at
		// the right.
		JPanel jButtonPanel = new JPanel(new GridLayout(1, 6, 5, 0));
		JButton jBtnOK = new JButton("OK");
		JButton jBtnCancel = new JButton("Cancel");

		jBtnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Checks run in this order: name given, frequency present, frequency numeric, VaR
				// definition chosen. The first failure shows a message, focuses the field and
				// returns without saving; name and frequency failures also mark the field yellow.
				// The name is checked only when the text field is visible, that is in Create New
				// mode.
				if (jTxtFldName.isVisible() && jTxtFldName.getText().isEmpty()) {
					JOptionPane.showMessageDialog((Component) e.getSource(), "You must specify a name!", "Error", JOptionPane.ERROR_MESSAGE);
					jTxtFldName.setBackground(Color.YELLOW);
					jTxtFldName.requestFocus();
					return;
				}
				String strFreq = jTxtFldFreq.getText();
				if (strFreq.length() < 1) {
					JOptionPane.showMessageDialog((Component) e.getSource(), "You must specify the Frequency!", "Error", JOptionPane.ERROR_MESSAGE);
					jTxtFldFreq.setBackground(Color.YELLOW);
					jTxtFldFreq.requestFocus();
					return;
				}
				try {
					Integer.parseInt(strFreq);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog((Component) e.getSource(), "You must specify a valid number for Frequency!", "Error", JOptionPane.ERROR_MESSAGE);
					jTxtFldFreq.setBackground(Color.YELLOW);
					jTxtFldFreq.requestFocus();
					return;
				}
				if (((String) jCmbVaRDef.getSelectedItem()).equals(N_A)) {
					JOptionPane.showMessageDialog((Component) e.getSource(), "You must specify a valid VaR Definition!", "Warning!", JOptionPane.WARNING_MESSAGE);
					jCmbVaRDef.requestFocus();
					return;
				}
				// The return name is set only after saveTSA returns, and hiding the dialog then
				// lets showDialog return it.
				saveTSA();
				m_strRetVal = parseGUI();
				app.setVisible(false);
			}
		});

		jBtnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				app.setVisible(false);
			}
		});

		jButtonPanel.add(new JLabel(""));
		jButtonPanel.add(new JLabel(""));
		jButtonPanel.add(new JLabel(""));
		jButtonPanel.add(new JLabel(""));
		jButtonPanel.add(jBtnOK);
		jButtonPanel.add(jBtnCancel);

		topPanel.add(jTopPanel, BorderLayout.NORTH);
		topPanel.add(jButtonPanel, BorderLayout.SOUTH);
		return topPanel;
	}

	@Override
	public void setEnabled(boolean blnEnabled) {
		jCmbVaRDef.setEnabled(blnEnabled);
		jDatePkrEnd.setEnabled(blnEnabled);
		jDatePkrStart.setEnabled(blnEnabled);
		jTxtFldFreq.setEnabled(blnEnabled);
		jTxtFldIntv.setEnabled(blnEnabled);
		final Enumeration<AbstractButton> buttons = groupMethod.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();
			button.setEnabled(blnEnabled);
		}
	}
}
