/*
 * Offers the rule sets of one rule set type as picklist choices, keyed by rule set file id and
 * shown by name.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSet;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSetManager;
import com.fennerix.risk.util.RiskConstants;

/**
 * List of the rule sets of a single RuleSet Type.
 */

public class RuleSetListField extends ReferenceChoiceListField
{	
	private RuleSetType ruleSetType = null;

	
	/**
	 * The superclass constructor refreshes before ruleSetType is assigned, so the override does
	 * nothing then and the first lists come from the given refChoices; later refreshes rebuild
	 * from RuleSetManager.
	 */
	public RuleSetListField(RuleSetType ruleSetType, ReferenceChoices refChoices)
	{
		super(refChoices);
		
		this.ruleSetType = ruleSetType;		
	}

		
	@Override
	protected void populateRefChoices()
	{
		if(this.ruleSetType != null)
		{
			refChoices = RiskConstants.getStaticData().createReferenceChoices();
			
			for(RuleSet ruleSet : RuleSetManager.getInstance().getRuleSetsForType(ruleSetType))
				refChoices.add(ruleSet.getFileId(), ruleSet.getName());
		}
	}

	
    /**
     * Builds the choices up front because the constructor's first refresh cannot yet see
     * ruleSetType; each call returns a new field.
     */
    public static RuleSetListField getInstance(RuleSetType ruleSetType)
    {
        ReferenceChoices refChoices = RiskConstants.getStaticData().createReferenceChoices();

        for (RuleSet ruleSet : RuleSetManager.getInstance().getRuleSetsForType(ruleSetType))
            refChoices.add(ruleSet.getFileId(), ruleSet.getName());
        
        return new RuleSetListField(ruleSetType, refChoices);
    }
}
