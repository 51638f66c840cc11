/*
 * Picklist of summary groups from SummaryGroupManager, keyed by group id and shown by label.
 * getInstance returns one shared instance, which loads the groups when the class is initialized
 * and rebuilds them on each refresh.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.risk.common.util.SummaryGroup;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupManager;
import com.fennerix.risk.util.RiskConstants;

public class SummaryGroupListField extends ReferenceChoiceListField
{
	private static SummaryGroupListField listField = new SummaryGroupListField();

	
	@Override
	protected void populateRefChoices()
	{
		refChoices = RiskConstants.getStaticData().createReferenceChoices();
		
		for(SummaryGroup group : SummaryGroupManager.getInstance().getSummaryGroups())
			refChoices.add(group.getId(), group.getLabel());
	}

	
	public static SummaryGroupListField getInstance()
	{
		return listField;
	}
}
