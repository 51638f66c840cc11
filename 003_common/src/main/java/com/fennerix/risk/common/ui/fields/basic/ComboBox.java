package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Single choice field; display names map to and from internal ids through RiskApi.
 */
public class ComboBox extends DisplayField
{
	protected JComboBox comboBox = null;
    
	/**
     * Constructor
     */
    public ComboBox( ConfigurationRequirement configRequirement, DisplayGroup displayGrp ) 
    {
        super( configRequirement, displayGrp );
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
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = y;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;

        JLabel label = new JLabel(getName() + ":  ");
        label.setToolTipText(getToolTipText());
        subPanel.add(label, gridBagConstraints);

        // Init the ComboBox combo_box with the list of available options
        comboBox = new JComboBox(initComboBoxList().toArray());
        comboBox.setToolTipText(getToolTipText());
        label.setLabelFor(comboBox);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        subPanel.add(comboBox, gridBagConstraints);
        
        displayGrp.addOne();
    }
    
    public JComboBox getComboBox()
    {
    	return comboBox;
    }

    /**
     * Set the value of the GUI combo box field
     *
     * @param value the value to set
     */
    public void setValue(String value)
    {
    	try
    	{
    		// A value not in the list leaves the current selection as it is.
    		comboBox.setSelectedItem(value);
    	}
    	catch(Exception e)
    	{
    		comboBox.setSelectedItem("");
    	}
    }

    /**
     * Set the value of the GUI combo box field (which has to deal with internal IDs)
     *
     * @param value the value to set
     */
    public void setValue(List<ConfigurationFieldValue> value)
    {
    	try
    	{
			ConfigurationValueItem valueItem = value.get(0).getConfigurationValueItems().get(0);
			// Translates the stored internal id into the display value; a null result selects the
			// empty string.
			String displayValue = RiskApi.getInstance().getFieldValueFromId(getType(), getExtraInfo(), valueItem.getValue());
			comboBox.setSelectedItem( displayValue == null ? "" : displayValue );
    	}
    	catch(Exception e)
    	{
    		comboBox.setSelectedItem("");
    	}
    }

	public String getValueAsString() 
	{
		// Before addGUI runs there is no combo box, so an empty string is returned.
		if (comboBox != null){
			return (String) comboBox.getSelectedItem();
		} else {
			return "";
		}
	}
	
    /**
     * returns the selected value for the combo box (which has to deal with internal IDs)
     *
     * @return the value of the combo box
     */
    public List<ConfigurationFieldValue> getValue()
    {
    	// Converts the displayed selection back into its internal id for storage.
    	final String internalId = RiskApi.getInstance().getFieldId(getType(), getExtraInfo(), getValueAsString());
    	
        List<ConfigurationValueItem> valueItems = new ArrayList<>();
        valueItems.add(new ConfigurationValueItem("", internalId));
        List<ConfigurationFieldValue> retValue = new ArrayList<>();
        retValue.add(new ConfigurationFieldValue(valueItems, ""));
        return retValue;
    }

    /**
     * Check the input entered into this combo box
     *
     * @param results the results of the check
     * @param showAllMsgs flag indicating whether to show all messages
     */
    public void verifyValue(DisplayFieldResults results, boolean showAllMsgs)
    {
    	// Uses the displayed name, so an empty selection fails only when the field is required.
    	if(isRequiredAndEmpty(getValueAsString()))
		{
    		results.addError("You must choose a valid " + getName());
		}
    }

    @Override
    public void setEnabled(boolean enabled)
    {
    	this.enabled = enabled;
    	comboBox.setEnabled(enabled);
    }
}
