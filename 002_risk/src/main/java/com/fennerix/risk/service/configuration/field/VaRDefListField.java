/*
 * Picklist of VaR definitions, taken as-is from the market service on each refresh; the shared
 * instance first loads them when the class is initialized.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.risk.util.RiskConstants;

public class VaRDefListField extends ReferenceChoiceListField
{
	private static final VaRDefListField listField = new VaRDefListField();

	@Override
	protected void populateRefChoices()
	{
	    refChoices = RiskConstants.getMarket().retrieveVaRDefinitions();
	}
	
	
	public static VaRDefListField getInstance()
	{
		return listField;
	}	
}
