/*
 * Picklist of simulation definitions, taken as-is from the simulation service on each refresh;
 * getInstance returns one shared instance, which loads them when the class is initialized.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.risk.util.RiskConstants;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimDefField", propOrder = {"simdefs"})
public class SimDefListField extends ReferenceChoiceListField
{
	private static final SimDefListField listField = new SimDefListField();

	@Override
	protected void populateRefChoices()
	{
        refChoices = RiskConstants.getSimulation().retrieveSimulationDefinitions(); 
	}
	
	
	public static SimDefListField getInstance()
	{
		return listField;
	}	
}
