/*
 * Edits a VaR time period together with the settings that depend on it. For the to-expiry period
 * these are a volatility calculation method and a scale-correlations flag, and for any other
 * period a holding period typed as text. addGUI creates the controls and must run before the other
 * methods, which all use them. setValue and getValue read and write one ConfigurationFieldValue
 * whose items are positional: the period id first, then either the method id and the flag or the
 * holding period. A listener on the period combo and setEnabled keep only the current mode's
 * controls editable, and verifyValue checks the holding period text.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.EnumVaRTimePeriods;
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

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VaRTimePeriod extends DisplayField {
	protected JComboBox cmbVaRTimePeriod;
	protected JComboBox cmbVolCalcMethod;
	protected JCheckBox cbScaleCorr;
	protected JTextField jtxtHoldingPeriod;
	/**
	 * Bounds for the holding period check in verifyValue; when the requirement sets none they
	 * default to minus and plus Double.MAX_VALUE, so any finite number passes.
	 */
	protected double minValue;
	protected double maxValue;
	
	
	public VaRTimePeriod(ConfigurationRequirement requirement,  DisplayGroup group) {
		super( requirement, group);
		
		minValue = requirement.isSetMinValue() ? requirement.getMinValue() : -Double.MAX_VALUE;
		maxValue = requirement.isSetMaxValue() ? requirement.getMaxValue() : Double.MAX_VALUE;
	}

	
	
	@Override
	public void addGUI() {
		DisplayGroup group = getGroup();
		JPanel panel = group.getGUIPanel();
		
		GridBagConstraints constraint = new GridBagConstraints();

		JLabel lblVarTimePeriod = new JLabel(getName() + ":");
		lblVarTimePeriod.setToolTipText(getToolTipText());
		cmbVaRTimePeriod = new JComboBox(EnumVaRTimePeriods.values());
		cmbVaRTimePeriod.setToolTipText(getToolTipText());
		
		JLabel lblVolCalcMethod = new JLabel("Volatility Calc Method:");
		lblVolCalcMethod.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOLATILITY_CALC_METHOD));
		cmbVolCalcMethod = new JComboBox(initComboBoxList().toArray());
		cmbVolCalcMethod.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOLATILITY_CALC_METHOD));
		
		cbScaleCorr = new JCheckBox("Scale Correlations");
		cbScaleCorr.setOpaque(false);
		cbScaleCorr.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_SCALE_CORRELATIONS));
		
		JLabel lblHoldingPeriod = new JLabel("Holding Period:");
		lblHoldingPeriod.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_HOLDING_PERIOD));
		jtxtHoldingPeriod = new JTextField();
		jtxtHoldingPeriod.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_HOLDING_PERIOD));
		
		// Switching the period flips which controls are editable: the method and the flag for
		// to-expiry, the holding period text otherwise. This listener ignores the field's overall
		// enabled flag, which only setEnabled applies.
		cmbVaRTimePeriod.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean timeToExpiry = cmbVaRTimePeriod.getSelectedItem().equals(EnumVaRTimePeriods.VAR_TO_EXPIRY);
				cmbVolCalcMethod.setEnabled(timeToExpiry);
				cbScaleCorr.setEnabled(timeToExpiry);
				jtxtHoldingPeriod.setEnabled(!timeToExpiry);
			}
		});
		// The period combo starts disabled and becomes editable only through setEnabled(true).
		cmbVaRTimePeriod.setEnabled(false);

		//Time Period
		constraint.gridx = 0;
		// Each label and control pair takes the group's current row, and the addOne after it moves
		// to the next, giving four rows in all, with the checkbox spanning both columns.
		constraint.gridy = group.getYAxis();
		constraint.anchor = GridBagConstraints.WEST;
		constraint.weighty = 0;
		constraint.gridwidth = 1;
		constraint.fill = GridBagConstraints.NONE;
		constraint.weightx = 0;
		panel.add(lblVarTimePeriod, constraint);

		constraint.gridx = 1;
		constraint.weightx = 1.0;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		panel.add(cmbVaRTimePeriod, constraint);
		
		group.addOne();
		
		//Holding Period
		constraint.gridx = 0;
		constraint.gridy = group.getYAxis();
		constraint.fill = GridBagConstraints.NONE;
		constraint.weightx = 0;
		panel.add(lblHoldingPeriod, constraint);
		
		constraint.gridx = 1;
		constraint.weightx = 1.0;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		panel.add(jtxtHoldingPeriod, constraint);

		group.addOne();
		
		//Vol Calc Method
		constraint.gridx = 0;
		constraint.gridy = group.getYAxis();
		constraint.fill = GridBagConstraints.NONE;
		constraint.weightx = 0;
		panel.add(lblVolCalcMethod, constraint);
		
		constraint.gridx = 1;
		constraint.weightx = 1.0;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		panel.add(cmbVolCalcMethod, constraint);
		
		group.addOne();
		
		constraint.gridx = 0;
		constraint.gridy = group.getYAxis();
		constraint.weightx = 1.0;
		constraint.gridwidth = 2;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		panel.add(cbScaleCorr, constraint);
		
		group.addOne();
	}
	
	@Override
	public void setValue( String value) {
	}


	/**
	 * Reads items by position: item 0 holds the period's integer id; for to-expiry, item 1 is a
	 * method id mapped back to its display text and item 2 is "true" or "false"; otherwise item 1
	 * is the holding period text.
	 */
	@Override
	public void setValue( List<ConfigurationFieldValue> fieldValues) {
		try {
			List<ConfigurationValueItem> parmList = fieldValues.get(0).getConfigurationValueItems();
			EnumVaRTimePeriods item = EnumVaRTimePeriods.retrieve(Integer.parseInt(parmList.get(0).getValue()));
			cmbVaRTimePeriod.setSelectedItem(item);
			
			if( item.equals(EnumVaRTimePeriods.VAR_TO_EXPIRY)) {
				cmbVolCalcMethod.setEnabled(true);
				cmbVolCalcMethod.setSelectedItem(RiskApi.getInstance().getFieldValueFromId(getType(), getExtraInfo(),parmList.get(1).getValue()));		
				cbScaleCorr.setEnabled(true);
				cbScaleCorr.setSelected(Boolean.parseBoolean(parmList.get(2).getValue()));
				jtxtHoldingPeriod.setEnabled(false);
			}
			else {
				cmbVolCalcMethod.setEnabled(false);
				cbScaleCorr.setEnabled(false);
				jtxtHoldingPeriod.setEnabled(true);
				jtxtHoldingPeriod.setText(parmList.get(1).getValue());
			}
		
		} catch (Exception e) {
			//Nothing was set
			cmbVaRTimePeriod.setSelectedIndex(0);
			// Any failure, such as an empty list, a missing item or a non-numeric id, falls back
			// to the first period with only the holding period editable; controls set before the
			// failure keep their values.
			cmbVolCalcMethod.setEnabled(false);
			cbScaleCorr.setEnabled(false);
			jtxtHoldingPeriod.setEnabled(true);
		}
	}

	/**
	 * Writes the layout setValue reads: "Time Period" with the enum value, then "Dataset" with the
	 * method's id from getFieldId and "Scale" as "true" or "false" for to-expiry, or
	 * "HoldingPeriod" with the raw text otherwise.
	 */
	@Override
	public List<ConfigurationFieldValue> getValue() {
		EnumVaRTimePeriods item = (EnumVaRTimePeriods) cmbVaRTimePeriod.getSelectedItem();

		List<ConfigurationValueItem> parmList = new ArrayList<>();
		parmList.add( new ConfigurationValueItem( "Time Period", String.valueOf(item.getValue())));
		if( item.equals(EnumVaRTimePeriods.VAR_TO_EXPIRY)) {
			String volCalcMethod = RiskApi.getInstance().getFieldId(getType(), getExtraInfo(), (String) cmbVolCalcMethod.getSelectedItem());
			parmList.add( new ConfigurationValueItem( "Dataset", volCalcMethod));
			parmList.add( new ConfigurationValueItem( "Scale", String.valueOf(cbScaleCorr.isSelected())));
		}
		else {
			parmList.add( new ConfigurationValueItem( "HoldingPeriod", jtxtHoldingPeriod.getText()));
		}
		
		List<ConfigurationFieldValue> fieldValues = new ArrayList<>();
		fieldValues.add( new ConfigurationFieldValue( parmList, ""));
		
		return fieldValues;
	}
	
	
	/**
	 * Checks only the holding period, and only when the period is not to-expiry. The text is tried
	 * as an integer within the bounds, then as a symbolic date relative to the analysis date,
	 * then, when decimals are allowed, as a double within the bounds.
	 */
	@Override
	public void verifyValue( DisplayFieldResults msg, boolean printSave) {
		String holdingPeriod = jtxtHoldingPeriod.getText();
		if( !cmbVaRTimePeriod.getSelectedItem().equals(EnumVaRTimePeriods.VAR_TO_EXPIRY)) {
			if( holdingPeriod.isEmpty()) {
				msg.addError( "You must enter a valid Holding Period!");
			}
			else {
				// A null extra info allows decimals; only text containing "NoDecimal" disallows
				// them.
				boolean useDecimal = ( getExtraInfo() == null || !getExtraInfo().contains("NoDecimal")) ? true : false;
	
				try{
					Integer integerValue = Integer.parseInt(holdingPeriod);
					// With bounds 1 to 10, "12" adds the range error and "5" adds none. The
					// message casts bounds to int, so an unset minimum prints as -2147483648.
					if( integerValue < minValue || integerValue > maxValue) {
						msg.addError( "Invalid Value - Holding Period must be an Integer between "+(int)minValue + " and "+(int)maxValue);			
					}
					setValue(integerValue +"d");
				}
				catch( Exception e) {
					// A failed integer parse lands here. A null symbolic date adds an error only
					// when decimals are disallowed; with decimals allowed a null result adds
					// nothing, and the double check below runs only when createSymbolicDate
					// throws.
					try {
						if (RiskApi.getInstance().createSymbolicDate(holdingPeriod, this.getAnalysisDate()) == null && !useDecimal) {
							msg.addError("Invalid Number Format - Holding Period must be an 'Integer', 'Decimal', or a 'Symbolic Date'");
						}
					}
					catch( Exception e2) {
					
						if( useDecimal) {
							try {
								// When this is reached with bounds 1 to 10, "2.5" adds no error,
								// while "abc" fails parsing and gets the format error.
								double dblValue = Double.parseDouble(holdingPeriod);
								if( dblValue < minValue || dblValue > maxValue) {
									msg.addError( "Invalid Value - Holding Period must be an Integer/Double between "+ minValue + " and "+maxValue);			
								}
							}
							catch(Exception e1) {
								msg.addError( "Invalid Number Format - Holding Period must be an 'Integer', 'Decimal', or a 'Symbolic Date'");
							}
						}
						else {
							msg.addError( "Invalid Number Format - Holding Period must be an 'Integer', 'Decimal', or a 'Symbolic Date'");
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Each dependent control is editable only when the field is enabled and the current period
	 * selects its mode, so re-enabling restores the same split the listener makes.
	 */
	@Override
	public void setEnabled( boolean value) {
		enabled = value;
		cmbVaRTimePeriod.setEnabled(value);
		
		boolean timeToExpiry = cmbVaRTimePeriod.getSelectedItem().equals(EnumVaRTimePeriods.VAR_TO_EXPIRY);
		cmbVolCalcMethod.setEnabled(value && timeToExpiry);
		cbScaleCorr.setEnabled(value && timeToExpiry);
		jtxtHoldingPeriod.setEnabled(value && !timeToExpiry);
	}
	
	/**
	 * For example "name | method | true" for to-expiry, or "name | 5" for a holding period of 5,
	 * where name comes from the period's getName.
	 */
	@Override
	public String getValueAsString() {
		EnumVaRTimePeriods item = (EnumVaRTimePeriods) cmbVaRTimePeriod.getSelectedItem();

		if( item.equals(EnumVaRTimePeriods.VAR_TO_EXPIRY)) {
			return item.getName() + " | " + cmbVolCalcMethod.getSelectedItem() + " | " + cbScaleCorr.isSelected();
		}
		else {
			return item.getName() + " | " + jtxtHoldingPeriod.getText();
		}
	}
}
