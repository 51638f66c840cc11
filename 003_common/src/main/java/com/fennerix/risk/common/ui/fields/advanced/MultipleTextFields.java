/*
 * Field that shows one text box per entry, each paired with an "X" remove button, on the display
 * group's grid panel. Rows come from loaded values in setValue or from the add button, and both
 * paths go through addNewEntry, which places the pair on the group's current row. getValue reads
 * the text back by scanning the group panel. verifyValue walks the rows registered in components
 * and checks each text against the requirement's value type and bounds.
 */
package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.ButtonBase;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ConfigurationValueType;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Display field holding a variable number of text entries, each with a remove button
 * 
 */
public class MultipleTextFields extends ButtonBase {

	/**
	 * Value type used for formatting and validation; STRING when the requirement sets none, in
	 * which case only the blank check applies.
	 */
	private ConfigurationValueType type = null;
	private double minValue;
	private double maxValue;

	public MultipleTextFields(ConfigurationRequirement req, DisplayGroup displayParent) {
		super(req, displayParent);
		type = req.isSetValueType() ? req.getValueType() : ConfigurationValueType.STRING;
		// -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double, not
		// the most negative.
		minValue = req.isSetMinValue() ? req.getMinValue() : -Double.MAX_VALUE;
		maxValue = req.isSetMaxValue() ? req.getMaxValue() : Double.MAX_VALUE; 
	}

	public void setValue(List<ConfigurationFieldValue> value) {
		DisplayGroup dg = this.getGroup();

		// A null or empty list adds no rows and leaves any existing rows in place.
		if (value != null && !value.isEmpty()) {
			// Handle each value...
			for (ConfigurationFieldValue valueItem : value) {
				// Populate value text box with any existing value
				String str = valueItem.getConfigurationValueItems().get(0).getValue();

				//Fix formatting on doubles
				if (this.type.equals(ConfigurationValueType.DOUBLE))
					try {
						// Doubles are reparsed and reformatted through RiskApi; if parsing fails
						// the text is kept as given.
						double d = Double.parseDouble(str);
						str = RiskApi.getInstance().formatDouble(d);
					} catch (Exception e) { }

				List<JComponent> components = addNewEntry(dg, str);
				// Registers the row with the base class; verifyValue later reads the rows from
				// components.
				this.addComponents(components);
			}
		}
	}

	protected AddActionListener getAddListener() {
		return new AddActionListener() {
			/*
			 * (non-Javadoc)
			 * @see com.fennerix.risk.common.ui.fields.basic.ButtonBase.AddActionListener#addEntry(java.awt.event.ActionEvent)
			 */
			protected List<JComponent> addEntry(ActionEvent e) {
				// The add button creates an empty row and hands its components back to the base
				// listener.
				return addNewEntry(MultipleTextFields.this.getGroup(), "");
			}
		};
	}

	private List<JComponent> addNewEntry(DisplayGroup dg, String str) {
		JPanel p = dg.getGUIPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		List<JComponent> components = new ArrayList<JComponent>();

		// Create text box for new value
		JTextField newTextField = new JTextField();
		newTextField.setText(str);
		newTextField.setToolTipText(getToolTipText());
		gbc.gridx = 0;
		// Both components share this row: the text box takes column 0 and stretches, and the
		// button sits in column 1 at its natural size.
		gbc.gridy = dg.getYAxis();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.5;
		gbc.weighty = 0.0;
		p.add(newTextField, gbc); // Add this to the panel

		// Add a 'Remove' Button to the panel
		JButton removeButton = new JButton("X");
		removeButton.addActionListener(getRemoveListener()); // Add listener, then add
		removeButton.setToolTipText(getToolTipText());
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		p.add(removeButton, gbc); 

		// Called only once both components are placed on the row.
		dg.addOne();
		// Order matters: verifyValue casts element 0 of each row to JTextField.
		components.add(newTextField);
		components.add(removeButton);
		return components;
	}

	/**
	 * Get the values entered in the text fields of this field's panel
	 * @return one value per text field
	 */
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> result = new ArrayList<ConfigurationFieldValue>();

		try {
			JPanel p = this.getGroup().getGUIPanel();
			int num = p.getComponentCount();
			// Starts at index 1, so the panel's first component is never read; every later
			// JTextField on the group panel adds one value, in panel order.
			for (int i = 1; i < num; i++) {
				Component c = p.getComponent(i);
				if	(c instanceof JTextField) {
					JTextField textBox = (JTextField) c;

					List<ConfigurationValueItem> listCVI = new ArrayList<ConfigurationValueItem>();
					ConfigurationValueItem cvi = new ConfigurationValueItem("", textBox.getText());
					listCVI.add(cvi);

					ConfigurationFieldValue cfv = new ConfigurationFieldValue(listCVI, "");
					result.add(cfv);
				}
			}
		} catch (RuntimeException e) {
			// A runtime failure is printed, and the values collected so far are returned.
			e.printStackTrace();
		}
		return result;
	}

	/* 
	 * Read fields on the GUI and validate 
	 */
	public void verifyValue(DisplayFieldResults results, boolean setFocus) {

		// With no rows the error is raised only for required fields; otherwise each row is
		// checked.
		if (this.components.size() < 1) {
			//Todo - move error message to constants
			String s = "You must enter at least 1 valid " + this.getName();
			if (this.isRequired())
				results.addError(s);
		} else {
			for (List<JComponent> component : this.components) {
				String value = ((JTextField) component.get(0)).getText();
				verify(results, value);
			}
		}
	}

	private void verify(DisplayFieldResults results, String value) {
		// Blank text fails for every type, and types without a case below pass once the text is
		// non-empty.
		if (value.isEmpty())
			//Todo - move error message to constants
			results.addError(this.getName() + " cannot be blank");
		else {
			switch(type) {
			case DOUBLE:
				Double d = RiskApi.getInstance().parseDouble(value);
				// parseDouble signals bad input with null rather than an exception.
				if (d == null) {
					results.addError("Invalid Number Format - " + this.getName() + " '" + value + "' must be a 'Double'");
				} else if (d < minValue || d > maxValue) { 
					NumberFormat df = NumberFormat.getInstance();
					// Bounds show at least two decimals, e.g. 0 becomes "0.00".
					df.setMinimumFractionDigits(2);
					results.addError("Invalid Value - " + this.getName() + " must be a Double between " + df.format(minValue) + " and " + df.format(maxValue));
				}
				break;
			case INTEGER: 
				try {
					// Integer.parseInt throws NumberFormatException for non-integers and for
					// values beyond the int range, and the catch below reports both.
					int i = Integer.parseInt(value);
					if (i < minValue || i > maxValue) { 
						results.addError("Invalid Value - " + this.getName() + " '" + value + "' must be an Integer between " + minValue + " and " + maxValue);
					}
				} catch (Exception e) {
					results.addError("Invalid Number Format - " + this.getName() + " '" + value + "' must be an 'Integer'");
				}
				break;				
			case DATE: 
				try {
					int i = Integer.parseInt(value);
					if (i < minValue || i > maxValue) { 
						results.addError("Invalid Value - " + this.getName() + " '" + value + "' must be an Integer between " + minValue + " and " + maxValue);
					}
					// A valid integer date is passed to setValue with a "d" suffix, e.g. "5"
					// becomes "5d".
					this.setValue(i + "d");
				} catch (Exception e) { //TODO - if date is symbolic, put in symbolic date field
					try {
					// Non-integer text is accepted if it can be read as a symbolic date relative
					// to the analysis date; a null result or an exception is reported as an error.
					if (RiskApi.getInstance().createSymbolicDate(value, this.getAnalysisDate()) == null) { 
						results.addError("Invalid Number Format - " + this.getName() + " '" + value + "' must be an 'Integer' or a 'Symbolic Date'");
					}
				} catch (Exception e1) {
					results.addError("Invalid Number Format - " + this.getName() + " '" + value + "' must be an 'Integer' or a 'Symbolic Date'");
				} }
				break;	

			}
		}
	}

}
