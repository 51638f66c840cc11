/*
 * Checks a comparison field whose rows are pairs of combo boxes. It reports an error for each pair
 * that selects the same item, and, when the field is required, an error if nothing is defined. The
 * constructor picks the configuration list type from the element type.
 */
package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ElementType;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ShockMappings extends Comparison 
{
	private ConfigurationFieldType listType = null;
	
	public ShockMappings(ConfigurationRequirement configRequirement, DisplayGroup displayGrp, ElementType eType) 
	{
		super(configRequirement, displayGrp);
		
		// INDEX, VOLATILITY and CORRELATION map to their list types; any other element type leaves
		// listType null, and getListType returns that null.
		switch(eType)
		{
			case INDEX:
				listType = ConfigurationFieldType.INDEXES;
				break;
			case VOLATILITY:
				listType = ConfigurationFieldType.VOLATILITIES;
				break;
			case CORRELATION:
				listType = ConfigurationFieldType.CORRELATIONS;
				break;
			default:
				break;
		}	
	}

	@Override
	public ConfigurationFieldType getListType() 
	{
		return listType;
	}

	@Override
	public void verifyValue(DisplayFieldResults results, boolean showAllMsgs) 
	{
		// Make sure the two are never the same
		String firstValue, secondValue;
		try
		{
			JPanel subPanel2 = getGroup().getGUIPanel();
			int numComponents = subPanel2.getComponentCount();
			Component comp1, comp2;
			JComboBox compFirst, compSecond;
			// The scan starts at 1, so component 0 is never checked. Each combo box found is
			// paired with the very next component, and i is bumped inside the loop so the second
			// box is not read as the start of a new pair. Any exception, such as a failed cast or
			// a null selection, ends the pair scan, but the required check below still runs.
			for(int i=1; i<numComponents; i++)
			{
				comp1 = subPanel2.getComponent(i);
				if(comp1 instanceof JComboBox)
				{
					compFirst = (JComboBox) comp1;
					
					i++;
					comp2 = subPanel2.getComponent(i);
					compSecond = (JComboBox) comp2;
					
					firstValue = (String) compFirst.getSelectedItem();
					secondValue =  (String) compSecond.getSelectedItem();
					if(firstValue.equals(secondValue))
					{
						results.addError(getName() + ": Cannot Compare '" + firstValue + "' to itself!");
					}
				}
			}
		}
		catch(Exception e){}
		
		// Make sure at least one has been defined (if required)
		if( isRequired() && (!isParamDefined()))
		{
			results.addError("You Must Define at least 1 " + getName());
		}
	}

}
