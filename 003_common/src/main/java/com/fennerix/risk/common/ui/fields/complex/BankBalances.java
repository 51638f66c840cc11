package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.MultiSelectList;
import com.fennerix.risk.common.ui.fields.basic.PopupChooser;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class <code>BankBalances</code> defines a multi select qry element with
 * bank balances and interest options
 *
 */
public class BankBalances extends MultiSelectList {

	/** Flag indicating whether to include bank balance in calculations */
	protected JCheckBox cbBalance = null;
	
	/** Flag indicating whether to exclude balance interest */
	protected JCheckBox cbInterest = null;
	
	/**
	 * Create a new UI field for bank balances
	 * @param req
	 * @param grp
	 */
	public BankBalances(ConfigurationRequirement req, DisplayGroup grp) {
		super(req, grp);
	}
	
	/**
	 * Add the UI elements
	 */
	@Override
	public void addGUI() {
		
		DisplayGroup group = getGroup();	
		JPanel panel = group.getGUIPanel();
		int y = group.getYAxis();
				
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 2;

		
		// Include bank balance check box
		cbBalance = new JCheckBox("Include Bank Balance(s)");
		cbBalance.setOpaque(false);
		cbBalance.setToolTipText(getToolTipText());
		panel.add(cbBalance, gbc);
		// Each addOne call advances the group's row, and the local y is kept in step so later rows
		// line up with it.
		group.addOne();
		++y;
		
		// Exclude balance interest
		gbc.gridy = y;
		cbInterest = new JCheckBox("Exclude Balance Interest");
		cbInterest.setOpaque(false);
		cbInterest.setToolTipText(getToolTipText());
		panel.add(cbInterest, gbc);
		
		ActionListener action = new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// The list field is usable only while the field as a whole is enabled and at least
				// one of the two check boxes is ticked.
				boolean en = enabled && (cbBalance.isSelected() || cbInterest.isSelected());
				jButton.setEnabled(en);
				jTextField.setEnabled(en);
			}
		};
		
		cbBalance.addActionListener(action);
		cbInterest.addActionListener(action);
		
		group.addOne();
		++y;
		gbc.gridy = y;
		// The label sits alone in column 0 while the text field and button take columns 1 and 2,
		// unlike the check boxes that span two columns.
		gbc.gridwidth = 1;
		
		/*
		 * This is basically a standard multilist code with minor enhancements. 
		 */

		JLabel label = new JLabel(getName() + ": ");
		label.setToolTipText(getToolTipText());
		panel.add(label, gbc);
		
		jTextField.setEditable(false);
		label.setLabelFor(jTextField);
		jTextField.addMouseListener(getMouseAdapter());
		
		// Add the chooser listener
		jTextField.getDocument().addDocumentListener(new PopupChooser.ChooserDocumentListener());
		jTextField.setToolTipText(getToolTipText());
		
		// Create the popup list action
		jButton = new JButton(icon);
		jButton.addActionListener(getActionListener());
		jButton.setToolTipText(getToolTipText());
	
		// Add the field and the button
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		panel.add(jTextField, gbc);
	
		gbc.gridx = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 1.0;
		panel.add(jButton, gbc);
		
		group.addOne();

	}
	

	/**
	 * Extract the UI value(s) from the configuration values
	 * @param list list of values to be processed
	 */
	@Override
	public void setValue(List<ConfigurationFieldValue> list) {
		
		// Clear the selection list and text field
		String valueStr = "";
		m_listSel.clear();
		
		// Any failure, such as an empty list or a missing key, leaves the selection cleared and
		// the text field empty rather than propagating.
		try {
		
			// Process the values
			ConfigurationFieldValue value = list.get(0);
			List<ConfigurationValueItem> items = value.getConfigurationValueItems();
			
			for (ConfigurationValueItem item : items) {
			 
				if (item.getKey().equals("Balance")) {
					cbBalance.setSelected(Boolean.parseBoolean(item.getValue()));
				} else if (item.getKey().equals("Interest")) {
					cbInterest.setSelected(Boolean.parseBoolean(item.getValue()));
				} else if (item.getKey().equals("Instrument")) {
					
					// The stored values are ids - map each id to its display string
					String name = RiskApi.getInstance().getFieldValueFromId(getType(), getExtraInfo(), item.getValue());
					if (name != null) {
						m_listSel.add(name);
						// A leading comma is written before every name, so the text never ends
						// with a trailing one; the first comma is stripped after the loop.
						valueStr += "," + name;
					}
				}
			}
		
		} catch (Exception e) {
			// Error here simply means we could not find the field
		}
		
		// Removes only the single leading comma: ",A,B" becomes "A,B". An empty string is left as
		// it is, so no selection shows an empty field.
		jTextField.setText(valueStr.isEmpty() ? valueStr : valueStr.replaceFirst(",", ""));
	}
	
	/**
	 * Get the configuration value from the user interface components
	 * @return the list of configuration values
	 */
	@Override
	public List<ConfigurationFieldValue> getValue() {
	
		List<ConfigurationFieldValue> values = new ArrayList<ConfigurationFieldValue>();
		List<ConfigurationValueItem> valueItems = new ArrayList<ConfigurationValueItem>();

		valueItems.add(new ConfigurationValueItem("Balance", Boolean.toString(cbBalance.isSelected())));
		valueItems.add(new ConfigurationValueItem("Interest", Boolean.toString(cbInterest.isSelected())));
		
		// If selected store the selected names
		if ((cbBalance.isSelected() || cbInterest.isSelected()) && !getValueAsString().isEmpty()) {
		
			// Chop the string up
			String[] myArr = getValueAsString().split(",");
		
			// Add a new instrument item to the list for every Bank Balance chosen
			for (String item : myArr) {
				
				// The list stores the bank instrument name - need to find the id
				String balanceId = String.valueOf(RiskApi.getInstance().getFieldId(getType(), getExtraInfo(), item));
				valueItems.add(new ConfigurationValueItem("Instrument", balanceId));
			}
		}
		
		values.add(new ConfigurationFieldValue(valueItems, ""));
		return values;
	}
	
	/**
	 * Get the current value for this UI component as a String
	 * @return String value
	 */
	@Override
	public String getValueAsString() {
		return jTextField.getText();
	}
	
	/**
	 * Perform a verification of the data structure
	 * @param results result to store any errors and warnings
	 * @param writing
	 */
	@Override
	public void verifyValue(DisplayFieldResults results, boolean writing) {
		
		// A disabled list button means neither box is ticked or the field is off, so an empty
		// selection is not an error then.
		if (!jButton.isEnabled()) {
			return;
		}
		
		// If no values and field is mandatory add an error
		if (jTextField.getText().isEmpty() && isRequired()) {
			results.addError("You must choose at least 1 valid " + getName());
		}
	}
	
	/**
	 * Set the enabled flag for the UI component - the edit field and list button
	 * are enabled based on whether a balance or interest check box is selected
	 */
	@Override
	public void setEnabled(boolean en) {
		
		enabled = en;
		cbBalance.setEnabled(en);
		cbInterest.setEnabled(en);
		// Recomputes the same rule as the check box listener, so a re-enabled field keeps the list
		// disabled when neither box is ticked.
		en = enabled && (cbBalance.isSelected() || cbInterest.isSelected());
		jButton.setEnabled(en);
		jTextField.setEnabled(en);
	}
}
