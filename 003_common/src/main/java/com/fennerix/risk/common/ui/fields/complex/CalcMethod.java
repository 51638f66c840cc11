package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.EnumToolTip;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.swingx.HorizontalLayout;

/**
* Class <code>CalcMethod</code> defines a calculation method UI element
 * 
 */

public class CalcMethod extends DisplayField {

	/** The survival UI element is based on a JCombo box */
	protected JComboBox cbSurvival = null;
	
	/** The recovery UI element is based on a JCombo box */
	protected JComboBox cbRecovery = null;
	
	/** The bilateral radio button */
	protected JRadioButton rbBilateral;
	
	/** The one way radio button */
	protected JRadioButton rbOneWay;
	
	/**
	 * Create a new calculation method UI element
	 */
	public CalcMethod(ConfigurationRequirement req, DisplayGroup grp) {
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
		gbc.gridy = y++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
	
		/* Create the name label */
		JLabel label = new JLabel(getName() + ":  ");
		label.setToolTipText(getToolTipText());
		panel.add(label, gbc);
			
		/* Create the options for the calculation method 
		 * 		Option 1: Bilateral - with survival and recovery curve options
		 * 		Option 2: One-Way - no curve options */
		
		// Bilateral option
		rbBilateral = new JRadioButton("Bilateral");
		rbBilateral.setOpaque(false);
		rbBilateral.setToolTipText(getToolTipText());
		
		// One-way option
		rbOneWay = new JRadioButton("One-Way");
		rbOneWay.setOpaque(false);
		rbOneWay.setToolTipText(getToolTipText());
		
		// Let only one of them be selected
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbBilateral);
		bg.add(rbOneWay);
		
		JPanel rbPanel = new JPanel(new HorizontalLayout(10));
		rbPanel.setOpaque(false);
		rbPanel.add(rbBilateral);
		rbPanel.add(rbOneWay);
		
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		panel.add(rbPanel, gbc);
		
		group.addOne();
		
		/* Calculator method fields */
		// Instantiate selection lists
		cbSurvival = new JComboBox(RiskApi.getInstance().getSurvivalCurves());
		cbSurvival.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_INT_SURVIVAL_CURVE));
		
		cbRecovery = new JComboBox(RiskApi.getInstance().getRecoveryCurves());
		cbRecovery.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_INT_RECOVERY_CURVE));
		
		// Survival curve drop-down list
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		label = new JLabel("Int Survival Curve:  ");
		label.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_INT_SURVIVAL_CURVE));
		panel.add(label, gbc);
		
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		panel.add(cbSurvival, gbc);	
		
		group.addOne();
		
		// Recovery curve drop-down list
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		label = new JLabel("Int Recovery Curve:  ");
		label.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_INT_RECOVERY_CURVE));
		panel.add(label, gbc);
		
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		panel.add(cbRecovery, gbc);	
		
		group.addOne();
	
		// Add two listeners for 2 radio buttons	
		rbBilateral.addActionListener(new ActionListener() {
			
			public void actionPerformed (ActionEvent e) {
				if (!rbBilateral.isSelected()) {
					return;
				}
				cbSurvival.setEnabled(true);
				cbRecovery.setEnabled(true);
			}
		});
		
		rbOneWay.addActionListener(new ActionListener() {
			
			public void actionPerformed (ActionEvent e) {
				if (!rbOneWay.isSelected()) {
					return;
				}
				cbSurvival.setEnabled(false);
				cbRecovery.setEnabled(false);
			}
		});
		
		// Selecting Bilateral through doClick fires its listener, so the curve lists start enabled
		// and the initial state is consistent.
		rbBilateral.doClick();
	}

	/**
	 * Set the qry value using string data
	 * @param value the value to be set
	 */
	@Override
	public void setValue(String value) {
		try {
			// This string form sets only the survival curve and leaves the method and recovery
			// curve unchanged.
			cbSurvival.setSelectedItem(value);
		} catch (Exception e) {
			cbSurvival.setSelectedItem("");
		}
	}

	/**
	 * Extract the UI value(s) from the configuration values
	 * @param list list of values to be processed
	 */
	@Override
	public void setValue(List<ConfigurationFieldValue> list) {

		String survival = "";
		String recovery = "";
		// Missing or unreadable values default to One-Way with empty curves.
		Boolean isBilateral = false;
		
		try {
		
			// Process the values
			ConfigurationFieldValue value = list.get(0);
			List<ConfigurationValueItem> items = value.getConfigurationValueItems();
			
			for (ConfigurationValueItem item : items) {
				
				if (item.getKey().equals("Bilateral")) {
					isBilateral = Boolean.parseBoolean(item.getValue());
				} else if (item.getKey().equals("Survival")) {
					survival = item.getValue();
				} else if (item.getKey().equals("Recovery")) {
					recovery = item.getValue();
				}
			}
		}  catch (Exception e) {
			// Error here simply means we could not find the field
		}
		
		if (isBilateral) {
			rbBilateral.setSelected(true);
			rbBilateral.doClick();
			// Survival and recovery are stored as ids and mapped back to display names; an unknown
			// id leaves whatever getFieldValueFromId returns as the selection.
			cbSurvival.setSelectedItem(RiskApi.getInstance().getFieldValueFromId(getType(), getExtraInfo(), survival));
			cbRecovery.setSelectedItem(RiskApi.getInstance().getFieldValueFromId(getType(), getExtraInfo(), recovery));
		} else {
			// Stored curves are ignored when not bilateral, because one-way calculations have no
			// curve options and the lists are disabled.
			rbOneWay.setSelected(true);
			rbOneWay.doClick();
		}
	}	
	
	/**
	 * Get the value for this UI component as a String
	 * @return String value
	 */
	@Override
	public String getValueAsString() {
	
		if (rbBilateral.isSelected()) {
			// Only the survival curve stands for the field as a string; the recovery curve is not
			// included.
			return (String) cbSurvival.getSelectedItem();
		} else {
			return "";
		}
	}
	
	/**
	 * Get the configuration value from the user interface components
	 * @return the list of configuration values
	 */
	@Override
	public List<ConfigurationFieldValue> getValue() {
		
		List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
		
		if (rbBilateral.isSelected()) {
			// Bilateral is selected
			items.add(new ConfigurationValueItem("Bilateral", Boolean.toString(true)));
			// Curve names are converted to ids for storage, mirroring the id-to-name lookup in
			// setValue.
			items.add(new ConfigurationValueItem("Survival", RiskApi.getInstance().getFieldId(getType(), getExtraInfo(),
					(String) cbSurvival.getSelectedItem())));
			items.add(new ConfigurationValueItem("Recovery", RiskApi.getInstance().getFieldId(getType(), getExtraInfo(),
					(String) cbRecovery.getSelectedItem())));	
		} else {
			// One way is selected
			items.add(new ConfigurationValueItem("Bilateral", Boolean.toString(false)));
		}
		
		List<ConfigurationFieldValue> values = new ArrayList<ConfigurationFieldValue>();
		values.add(new ConfigurationFieldValue(items, ""));
		
		return values;
	}
	
	/**
	 * Perform a verification of the data structure
	 * @param results result to store any errors and warnings
	 * @param writing
	 */
	@Override
	public void verifyValue(DisplayFieldResults results, boolean writing) {
 		
		// Curves are checked only for Bilateral; One-Way never carries curves and so never fails
		// verification here.
		if (!rbBilateral.isSelected()) {
			return;
		}
		
		String error = "You must choose a valid " + getName() + " - %s";

		// Check the survival list
		if (isRequiredAndEmpty((String) cbSurvival.getSelectedItem())) {
			results.addError(String.format(error, "Survival Curve"));
		}
		
		// Check the recovery list
		if (isRequiredAndEmpty((String) cbRecovery.getSelectedItem())) {
			results.addError(String.format(error, "RecoveryCurve"));
		}
	}
		
	/**
	 * Set the enabled flag
	 */
	@Override
	public void setEnabled(boolean en) {
		
		// Enable/disable the radio buttons
		enabled = en;
		rbBilateral.setEnabled(en);
		rbOneWay.setEnabled(en);
		
		// Enable/disable the fields
		cbSurvival.setEnabled(en);
		cbRecovery.setEnabled(en);
		
		if (rbBilateral.isSelected()) {
			// doClick re-runs the matching listener after the lists were set from en; with One-Way
			// selected this disables both curve lists again.
			rbBilateral.doClick();
		} else {
			rbOneWay.doClick();
		}
	}
	
}
