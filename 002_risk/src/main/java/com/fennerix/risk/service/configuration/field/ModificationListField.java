/*
 * Builds key-value pairs of modification types for a volatility, index or correlation element. The
 * element type given to the constructor decides which enum's constants are listed. Only
 * getValuePairs returns data. getValues, getValue and getId return null, so callers must read the
 * pairs instead.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.simulation.EnumModificationCorrelation;
import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.simulation.EnumModificationVolatility;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ModificationListField.
 */
public class ModificationListField implements ListField {
    
    /** The type. */
    private ElementType type;
    
    /**
     * Instantiates a new modification list field.
     *
     * @param type the type
     */
    public ModificationListField(ElementType type) {
        this.type = type;
    }
    

    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ListField#getValuePairs()
     */
    @Override
    public List<KeyValuePair> getValuePairs() {
        List<KeyValuePair> valuePairs = new ArrayList<KeyValuePair>();
        if (type == null) {
            // A null type gives an empty, non-null list. This also keeps the switch from throwing
            // NullPointerException on a null enum.
            return valuePairs;
        }

        // A new list is built on every call, so changes to it do not affect later calls.
        switch(type) {
        
        case VOLATILITY:
            for(EnumModificationVolatility e : EnumModificationVolatility.values()) { 
                // The key is the enum's numeric value as a string, such as "2", and the value is
                // its name.
                valuePairs.add(new KeyValuePair(e.getValue() + "", e.getName()));
            }
            break;

        case INDEX:
            for(EnumModificationIndex e : EnumModificationIndex.values()) {
                valuePairs.add(new KeyValuePair(e.getValue() + "", e.getName()));
            }
            break;

        case CORRELATION:
            for(EnumModificationCorrelation e : EnumModificationCorrelation.values()) {
                valuePairs.add(new KeyValuePair(e.getValue() + "", e.getName()));
            }
            break;

        default:
            // Any other element type gives an empty list.
            break;
        }
        return valuePairs;
    }

    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ListField#getValues()
     */
    @Override
    public List<String> getValues() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ListField#createNewInstance(java.lang.String)
     */
    @Override
    public ListField createNewInstance(String param) {
        // param is ignored, and the same configured instance is returned.
        return this;
    }


    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ListField#getValue(java.lang.String)
     */
    @Override
    public String getValue(String id) {
        return null;
    }


    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ListField#getId(java.lang.String)
     */
    @Override
    public String getId(String value) {
        return null;
    }
}
