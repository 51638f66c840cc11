/*
 * Turns a given array of EnumBase constants into reference choices. Each constant's value becomes
 * a key and its name becomes the label.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.risk.util.RiskConstants;

/**
 * The Class EnumListField.
 */
public class EnumListField extends ReferenceChoiceListField {

    /** The values. */
    private EnumBase[] values;
    
    
    /**
     * Instantiates a new enum list field.
     *
     * @param values the values
     */
    public EnumListField(EnumBase[] values) {
        this.values = values;
        // populateRefChoices loops over values, so values must be assigned before any population
        // runs. A null array would make that loop throw NullPointerException.
        init(false);
    }
    
    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ReferenceChoiceListField#populateRefChoices()
     */
    @Override
    protected void populateRefChoices() {
        refChoices = RiskConstants.getStaticData().createReferenceChoices();

        for (EnumBase e : values) {
            refChoices.add(e.getValue(), e.getName());
        }
    }
    
    public static EnumListField getInstance(EnumBase[] values) {
        // Each call builds a separate field around the array passed in. There is no shared
        // instance here.
        return new EnumListField(values);
    }
}
