/*
 * Holds one shared list of credit rating sources with an "<Internal>" entry at the front. Each
 * call to populateRefChoices builds new choices, adding the fixed internal entry first. It then
 * copies every id and name from the CreditRatingSource reference table.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.risk.util.RiskConstants;

import java.util.Iterator;

/**
 * The Class RatingSourceListField.
 */
public class RatingSourceListField extends ReferenceChoiceListField {
    
    /** The Constant listField. */
    private final static RatingSourceListField listField = new RatingSourceListField();

    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ReferenceChoiceListField#populateRefChoices()
     */
    @Override
    protected void populateRefChoices() {
        refChoices = RiskConstants.getStaticData().createReferenceChoices();
        // Key -1 stands for an internal rating and is always present, even when the reference
        // table is empty.
        refChoices.add(-1, "<Internal>");

        for(Iterator iterator = RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.CreditRatingSource).iterator(); iterator.hasNext();) {
            ReferenceChoice choice = (ReferenceChoice) iterator.next();
            // The ids and names are copied unchanged from the reference table.
            refChoices.add(choice.getId(), choice.getName());
        }

    }
    
    /**
     * Gets the single instance of RatingSourceListField.
     *
     * @return single instance of RatingSourceListField
     */
    public static RatingSourceListField getInstance() {
        // All callers share this one instance and its choices.
        return listField;
    }

}
