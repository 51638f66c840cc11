package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.common.enums.EnumYesNo;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Yes/no field stored as the EnumYesNo numeric value in one value item.
 */
public class CheckBox extends DisplayField
{
    protected JCheckBox jCheckBox = null;
    
	/**
     * Constructor
     */
    public CheckBox(ConfigurationRequirement configRequirement, DisplayGroup displayGrp)
    {
        super(configRequirement, displayGrp);
    }

    /**
     * Add the appropriate GUI componenets
     */
    public void addGUI()
    {
    	DisplayGroup displayGrp = getGroup();
    	JPanel subPanel = displayGrp.getGUIPanel();
    	int y = displayGrp.getYAxis();
    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
    	 
    	// Add Checkbox    			
    	jCheckBox = new JCheckBox(getName());
    	jCheckBox.setOpaque(false);
    	jCheckBox.setToolTipText(getToolTipText());
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = y;
    	gridBagConstraints.anchor = GridBagConstraints.WEST;
    	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    	gridBagConstraints.weightx = 1.0;
    	gridBagConstraints.weighty = 0.0;
    	gridBagConstraints.gridwidth = 2;
    	subPanel.add(jCheckBox, gridBagConstraints);

		displayGrp.addOne();
    }
    
    /**
     * Set the value of the GUI checkbox field
     *
     * @param value the value to set
     */
    public void setValue(String value)
    {
    }
    
    /**
     * Set the value of the GUI checkbox field (which has to deal with internal IDs)
     *
     * @param value the value to set
     */
    public void setValue(List<ConfigurationFieldValue> value)
    {
		try
		{
			// Reads only the first item of the first field value; a missing, non-numeric or
			// wrongly typed value falls to the catch and clears the box.
			int enumValue = Integer.parseInt(value.get(0).getConfigurationValueItems().get(0).getValue());
			jCheckBox.setSelected(EnumYesNo.YES.getValue() == enumValue);
		}
		catch(Exception e)
		{
			jCheckBox.setSelected(false);
		}
    }

    /**
     * returns the selected value for the checkbox (which has to deal with internal IDs)
     *
     * @return the value of the checkbox
     */
    public List<ConfigurationFieldValue> getValue()
    {
        List<ConfigurationValueItem> valueItems = new ArrayList<>();
        // The item's first argument is an empty string and the value is the numeric yes or no code
        // as text.
        valueItems.add(new ConfigurationValueItem("", String.valueOf( jCheckBox.isSelected() ? EnumYesNo.YES.getValue() : EnumYesNo.NO.getValue() ) ));
        List<ConfigurationFieldValue> retValue = new ArrayList<>();
        retValue.add(new ConfigurationFieldValue(valueItems, ""));
        return retValue;
    }

    /**
     * Check the input entered into this checkbox
     *
     * @param results the results of the check
     * @param showAllMsgs flag indicating whether to show all messages
     */
    public void verifyValue(DisplayFieldResults results, boolean showAllMsgs)
    {
    	// Checkboxes are never required
    }

    /**
     * @see com.fennerix.risk.common.ui.fields.DisplayField#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled)
    {
    	this.enabled = enabled;
    	jCheckBox.setEnabled(enabled);
    }
    
	public String getValueAsString() 
	{
		// Returns "true" or "false", not the stored enum code.
		return String.valueOf(jCheckBox.isSelected());
	}
}
