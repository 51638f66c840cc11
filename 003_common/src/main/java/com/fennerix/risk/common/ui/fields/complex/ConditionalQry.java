package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Class <code>ConditionalQry</code> extends QRY option to include a check box - 
 * the user can decide whether to select a value or not
 *
 */

public class ConditionalQry extends Qry {

	/** Conditional checkbox */
	protected JCheckBox jCheckBox = null;
	
	/**
	 * Create a new conditional qry UI field
	 * @param req
	 * @param grp
	 */
	public ConditionalQry(ConfigurationRequirement req, DisplayGroup grp) {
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
		
		// Add the conditional checkbox
		jCheckBox = new JCheckBox(getName() + ": ");
		jCheckBox.setToolTipText(getToolTipText());
		jCheckBox.setOpaque(false);
		panel.add(jCheckBox, gbc);
		
		// Make sure the check box selection hides the component
		jCheckBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// The listener hides the combo box and view button rather than disabling them, and
				// refreshes the group so the layout updates.
				comboBox.setVisible(jCheckBox.isSelected());
				viewButton.setVisible(jCheckBox.isSelected());
				getGroup().refresh();
			}
		});
		
		// And use the base class to construct the field
		// Indicate to the base class that we are extended so reline correctly
		bIsExtended = true;
		super.addGUI();
	}
	
	/**
	 * Set the qry value from the configuration values
	 * @param list list of values to be processed
	 */
	@Override
	public void setValue(List<ConfigurationFieldValue> list) {
		
		try {
			// Try and obtain an id from the list of values
			ConfigurationFieldValue value = list.get(0);
			List<ConfigurationValueItem> items = value.getConfigurationValueItems();
			// An empty first item value is the stored form of an unticked box, as written by
			// getValue.
			if (items.get(0).getValue().equals("")) {
				// No id means the conditional check box is not selected
				jCheckBox.setSelected(false);
				comboBox.setVisible(false);
				viewButton.setVisible(false);
				
			} else {
				// Id defined means that the check box is enabled
				jCheckBox.setSelected(true);
				super.setValue(list);
			}
		} catch (Exception e) {
			// On error the check box is selected and the base class handles the values
			jCheckBox.setSelected(true);
			super.setValue(list);
		}
	}
	
	/**
	 * Get the configuration value from the user interface components
	 * @return the list of configuration values
	 */
	@Override
	public List<ConfigurationFieldValue> getValue() {
		
		List<ConfigurationFieldValue> list = super.getValue();

		// Clear the value when the check box is not selected
		if (!jCheckBox.isSelected()) {
			ConfigurationFieldValue value = list.get(0);
			List<ConfigurationValueItem> items = value.getConfigurationValueItems();
			// The base value is built first and then its first item is blanked, so an unticked box
			// always stores an empty value.
			items.get(0).setValue("");
		}
		
		return list;
	}
	
	/**
	 * Perform a verification of the data structure
	 * @param results result to store any errors and warnings
	 * @param writing
	 */
	@Override
	public void verifyValue(DisplayFieldResults results, boolean writing) {
 		
		// With the box unticked the field has no value, so a required check from the base class
		// must not run.
		if (jCheckBox.isSelected()) {
			super.verifyValue(results, writing);
		}
	}
	
	/**
	 * Set the enabled flag for the check box and the base field
	 */
	@Override
	public void setEnabled(boolean en) {
		jCheckBox.setEnabled(en);
		super.setEnabled(en);
	}
}
