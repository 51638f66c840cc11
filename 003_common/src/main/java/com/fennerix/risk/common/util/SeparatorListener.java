package com.fennerix.risk.common.util;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * 
 * This listener is used to verify that the user has input valid symbols.
 * It is also used to update the display to reflect the change in the input
 * fields.
 * 
 */
public class SeparatorListener extends KeyAdapter {

	/** Text Field for the thousand separator */
	private JTextField txtThousands;

	/** Text Field for the decimal point */
	private JTextField txtDecimal;

	/** Example label to be modified */
	private JLabel lblExampleNum;

	/***
	 * whether the example and messages are more verbose
	 */
	private boolean verbose;

	
	/***
	 * 
	 * Constructor for a non-verbose listener.
	 * 
	 * @param txtThousands
	 *            JTextField for the thousand separator
	 * @param txtDecimal
	 *            JTextField for the decimal point
	 * @param lblExampleNum
	 *            example label for a formated number
	 */
	public SeparatorListener(JTextField txtThousands, JTextField txtDecimal, JLabel lblExampleNum) {
		this(txtThousands, txtDecimal, lblExampleNum, false);
	}

	
	
	/***
	 * 
	 * Constructor for the listener.
	 * 
	 * 
	 * @param txtThousands
	 *            JTextField for the thousand separator
	 * @param txtDecimal
	 *            JTextField for the decimal point
	 * @param lblExampleNum
	 *            example label for a formated number
	 * @param verbose
	 *            updates the format to have more details
	 */
	public SeparatorListener(JTextField txtThousands, JTextField txtDecimal, JLabel lblExampleNum, boolean verbose) {
		// All four references are stored as given and used on every key release, so none of them
		// may be null.
		super();

		this.txtThousands = txtThousands;
		this.txtDecimal = txtDecimal;
		this.lblExampleNum = lblExampleNum;
		this.verbose = verbose;

	}

	
	
	
	@Override
	public void keyReleased(KeyEvent event) {
		// get text values
		String strThousands = txtThousands.getText();
		// Both fields are read again on each key release, so the example always reflects the
		// current text of both.
		String strDecimal = txtDecimal.getText();

		// update the number
		// reset the style of the number
		GuiUtilities.setExampleStyle(lblExampleNum, 11);
		// set the number by format it
		lblExampleNum.setText(SettingsUtilities.formatExampleNumber(strThousands, strDecimal, verbose));

		// testing decimal separator
		if (!SettingsUtilities.isValidDecimalPoint(strDecimal)) {
			// display invalid
			txtDecimal.setBackground(Color.red);
			// The red foreground stays until GuiUtilities.setExampleStyle resets the style on the
			// next key release.
			lblExampleNum.setForeground(Color.red);
			lblExampleNum.setText(verbose ? "Invalid Decimal Point" : "Invalid");

		} else {
			// display valid
			txtDecimal.setBackground(Color.white);
		}

		// testing thousands separator
		if (!SettingsUtilities.isValidThousandsSeparator(strThousands)) {
			// display invalid
			txtThousands.setBackground(Color.red);
			// Thousands is checked after decimal, so when both are invalid this message replaces
			// the decimal one; the decimal field still stays red.
			lblExampleNum.setForeground(Color.red);
			lblExampleNum.setText(verbose ? "Invalid Thousands Separator" : "Invalid");

		} else {
			// display valid
			txtThousands.setBackground(Color.white);
		}

	}

}
