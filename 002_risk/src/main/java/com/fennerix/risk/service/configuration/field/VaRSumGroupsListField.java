/*
 * Picklist of the VaR summary group choices under their own ids, leaving out the entry named
 * Overall. It is rebuilt from the reference table on each refresh, and the shared instance first
 * loads it when the class is initialized.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.util.RiskConstants;

public class VaRSumGroupsListField extends ReferenceChoiceListField
{	
	private static VaRSumGroupsListField listField = new VaRSumGroupsListField();

	
	@Override
	protected void populateRefChoices()
	{
		refChoices = RiskConstants.getStaticData().createReferenceChoices();
		
		ReferenceChoices refSumGroup = RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.VarSummaryGroup);
		
		for(ReferenceChoice refChoice : refSumGroup)
		{
			if(!refChoice.getName().equals("Overall"))
				refChoices.add(refChoice.getId(), refChoice.getName());
		}
	}
	
	
	public static VaRSumGroupsListField getInstance()
	{
		return listField;
	}	
}
