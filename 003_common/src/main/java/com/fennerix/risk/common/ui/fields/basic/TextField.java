/*
 * A labelled single-line text input whose text is checked against the requirement's value type and
 * optional numeric bounds. The constructor reads the type, defaulting to STRING, and the bounds,
 * defaulting to plus or minus Double.MAX_VALUE. addGUI places the label and box on one grid row.
 * setValue loads text, reformatting DOUBLE values. verifyValue parses the text according to the
 * type and adds messages to the results. jTextField exists only after addGUI, and setValue and
 * setEnabled use it without a null check.
 */
package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ConfigurationValueType;

import java.awt.GridBagConstraints;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextField extends DisplayField
{
	protected JTextField jTextField = null;
	/**
	 * Only INTEGER, DOUBLE and DATE are checked by verifyValue; any other type, STRING included,
	 * always passes.
	 */
	protected ConfigurationValueType type = null;
	/**
	 * Unset bounds hold the plus or minus Double.MAX_VALUE sentinels, and verifyValue compares
	 * against these to choose the error wording.
	 */
	protected double minValue;
	protected double maxValue;
	
	public TextField(ConfigurationRequirement requirement, DisplayGroup group)
	{
		super(requirement, group);
		
		// Extract and store the configuration value type and bounds
		type = requirement.isSetValueType() ? requirement.getValueType() : ConfigurationValueType.STRING;
		minValue = requirement.isSetMinValue() ? requirement.getMinValue() : - Double.MAX_VALUE;
		maxValue = requirement.isSetMaxValue() ? requirement.getMaxValue() : Double.MAX_VALUE;
	}
		
	public void addGUI()
	{
		DisplayGroup group = getGroup();
		JPanel groupPanel = group.getGUIPanel();
		int yPos = group.getYAxis();

		GridBagConstraints gbc = new GridBagConstraints();		
		// The two trailing spaces pad the label away from the box.
		JLabel jLabel = new JLabel(getName() + ":" + "  ");
		jLabel.setToolTipText( getToolTipText());
		gbc.gridx = 0;
		gbc.gridy = yPos;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		groupPanel.add(jLabel, gbc);

		jTextField = new JTextField();
		jTextField.setToolTipText(getToolTipText());
		jLabel.setLabelFor(jTextField);
		gbc.gridx = 1;
		gbc.gridy = yPos;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The box takes all spare horizontal width of its row.
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		groupPanel.add(jTextField, gbc);

		// Increment the grid position
		group.addOne();
		
	} // addGUI

	/**
	 * For DOUBLE, numeric text is reformatted by the API's formatDouble. Any failure, including
	 * null, which Double.parseDouble rejects with an exception, shows the raw text instead. Other
	 * types are shown as given.
	 */
	@Override
	public void setValue(String value)
	{
		if(type.equals(ConfigurationValueType.DOUBLE)){
			try{
				double valueDouble = Double.parseDouble(value);
				jTextField.setText(RiskApi.getInstance().formatDouble(valueDouble));
			} catch (Exception e){	jTextField.setText(value);}
		}else
			jTextField.setText(value);
	}

	/**
	 * A missing or empty list at either level throws and is caught, leaving "", so the box is
	 * cleared.
	 */
	@Override
	public void setValue(List<ConfigurationFieldValue> confValue)
	{
		
		String value = "";
		try	{
			value = confValue.get(0).getConfigurationValueItems().get(0).getValue();
		} catch (Exception e) {}	
		
		setValue(value);
							
	} // setValue

	@Override
	public String getValueAsString()
	{
		if (jTextField != null)
			return jTextField.getText();
		
		return "";
		
	} // getValueAsString

	@Override
	public List<ConfigurationFieldValue> getValue()
	{
		// The value is the text just typed in
		List<ConfigurationValueItem> valueItems = new ArrayList<ConfigurationValueItem>();
		valueItems.add(new ConfigurationValueItem("", getValueAsString()));

		List<ConfigurationFieldValue> fieldValue = new ArrayList<ConfigurationFieldValue>();
		fieldValue.add(new ConfigurationFieldValue(valueItems, ""));
		return fieldValue;
	}

	/**
	 * Empty text is an error only when required, and it skips the type checks entirely.
	 */
	@Override
	public void verifyValue(DisplayFieldResults results, boolean  showGUI)
	{
		String value = getValueAsString();
		if (value.isEmpty()) 
		{
			if (required)
				results.addError("You must enter a valid " + getName());
			
			return;
		}
		
		Integer intValue;
		Double doubleValue;
		
		switch (type) 
		{
			case INTEGER:
		        try
	            {
		        	intValue = Integer.parseInt(value);
		        	// For example, with minValue 1 and maxValue unset, "0" gives the "greater than
		        	// 1" message. The (int) casts truncate fractional bounds in the messages.
		        	if(intValue < minValue || intValue > maxValue) {
		        		if (minValue == -Double.MAX_VALUE) 
		        			results.addError("Invalid Value - " + getName() + " must be an Integer less than " + (int)maxValue);
		        		else if(maxValue == Double.MAX_VALUE)
		        			results.addError("Invalid Value - " + getName() + " must be an Integer greater than " + (int)minValue);
		        		else
		        			results.addError("Invalid Value - " + getName() + " must be an Integer between " + (int)minValue + " and " + (int)maxValue);
		        	}
		        	
	            } catch (Exception ex) {
	            	results.addError("Invalid Number Format - " + getName() + " must be a 'Integer'");
	            }
		        break;
			case DOUBLE:
				// A null result means the text did not parse. Out-of-range messages print the
				// bounds with at least two fraction digits.
				doubleValue = RiskApi.getInstance().parseDouble(value);
				if (doubleValue == null) {
					results.addError("Invalid Number Format - " + getName() + " must be a 'Double'");					
					break;
				} else if((doubleValue<minValue) || (doubleValue>maxValue)) {
			    	NumberFormat nf = NumberFormat.getInstance();
					nf.setMinimumFractionDigits(2);
					if (minValue == -Double.MAX_VALUE) 
	        			results.addError("Invalid Value - " + getName() + " must be a Double less than " + nf.format(maxValue));
	        		else if(maxValue == Double.MAX_VALUE)
	        			results.addError("Invalid Value - " + getName() + " must be a Double greater than " + nf.format(minValue));
	        		else
	        			results.addError("Invalid Value - " + getName() + " must be a Double between " + nf.format(minValue) + " and " + nf.format(maxValue));
		        }
			    break;
			case DATE:
				// Some fields are added without Decimal options, need to check info
				boolean shouldCheckDecimal = !(getExtraInfo() != null && getExtraInfo().contains("NoDecimal"));
				
				try{	
		        	// An integer is rewritten in the box as "<n>d", so "5" becomes "5d", even
		        	// after a range error; break then leaves the switch. Non-integers fall through
		        	// to the next try.
		        	intValue = Integer.parseInt(value);
		        	if(intValue < minValue || intValue > maxValue )
		        		results.addError("Invalid Value - " + getName() + " must be an Integer between " + (int)minValue + " and " + (int)maxValue);
		        	setValue(intValue + "d");
		        	break;
	            } catch (Exception ex) {}
				
				try{	
					// With decimals allowed, a null date is turned into an exception so it reaches
					// the decimal fallback in the catch.
					Date day = RiskApi.getInstance().createSymbolicDate(value, getAnalysisDate());
		        	// A null date is reported at once when decimals are not allowed; with decimals
		        	// allowed it goes on to the decimal check below.
		        	if(day == null  && !shouldCheckDecimal){
		        		results.addError("Invalid Number Format - " + getName() + " must be an 'Integer', 'Decimal', or a 'Symbolic Date'");
		        		break;
		        	}
		        	if(day == null)
		        		throw new IllegalArgumentException(value);
	            } catch (Exception ex) {
	            	if(shouldCheckDecimal){
		            	try	{
		            		// For example, "2.5" passes if it is within bounds. The bounds are
		            		// printed unformatted here, unlike in the other branches.
		            		doubleValue = Double.parseDouble(value); 
		                	if(doubleValue < minValue || doubleValue > maxValue )
		                		results.addError("Invalid Value - " + getName() + " must be an Integer/Double between " + minValue + " and " + maxValue);
		                } catch (Exception exx) {
		                	results.addError("Invalid Number Format - " + getName() + " must be an 'Integer', 'Decimal', or a 'Symbolic Date'");				
		                }
		        	}
	            	else
	            		results.addError("Invalid Number Format - " + getName() + " must be an 'Integer' , 'Decimal',or a 'Symbolic Date'");
	            }
			    break;
			default:
				break;
		}			
		
	} // verifyValue

	@Override
    public void setEnabled(boolean enabled)
	{
		// Stores the flag and toggles the box; addGUI must have run first.
		this.enabled = enabled;
		jTextField.setEnabled(enabled);
		
	} // setEnabled

} // TextField
