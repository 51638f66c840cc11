package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.plugin.extension.criteria.CriteriaBase;
import com.fennerix.risk.service.plugin.extension.criteria.CriteriaManager;
import com.fennerix.risk.util.RiskConstants;

/**
 * The Class CriteriaListField.
 */
public class CriteriaListField extends ReferenceChoiceListField {

    /** The rule set type. */
    private RuleSetType ruleSetType;
    
    /**
     * Instantiates a new criteria list field.
     *
     * @param ruleSetType the rule set type
     * @param choices the initial choices
     */
    public CriteriaListField(RuleSetType ruleSetType, ReferenceChoices choices) {
        // The prebuilt choices go straight to the base class; ruleSetType is still null during
        // that call, so the null guard below makes any populateRefChoices triggered by it keep
        // those choices.
        super(choices);
        this.ruleSetType = ruleSetType;
    }
    
    @Override
    protected void populateRefChoices() {
        // With a null rule set type the current choices are left unchanged.
        if (ruleSetType != null) {
            refChoices = RiskConstants.getStaticData().createReferenceChoices();
            for (CriteriaBase c : CriteriaManager.getInstance().getCriteriaMap(ruleSetType).values()) {
                refChoices.add(c.getValue(), c.getName());
            }
        }
    }
    
    /**
     * Creates a new CriteriaListField for the given rule set type.
     *
     * @param type the rule set type
     * @return a new instance of CriteriaListField
     */
    public static CriteriaListField getInstance(RuleSetType type) {
        // Builds the same list that populateRefChoices would, so the field is usable before
        // ruleSetType is assigned.
        ReferenceChoices choices = RiskConstants.getStaticData().createReferenceChoices();
        for (CriteriaBase c : CriteriaManager.getInstance().getCriteriaMap(type).values()) {
            choices.add(c.getValue(), c.getName());
        }
        return new CriteriaListField(type, choices);
    }    

}
