package com.fennerix.risk.service.configuration.field;

import com.fennerix.risk.service.KeyValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * The Class NameOnlyListField. List field whose keys and values are the same names.
 */
public class NameOnlyListField implements ListField {
    
    
    /** The list. */
    @XmlElement(name = "List")
    protected List<String> list;
    
    protected List<KeyValuePair> valuePairs;
    
    
    /**
     * Instantiates a new name only list field.
     *
     * @param list the list
     */
    public NameOnlyListField(Collection<String> list) {
        // Copies the input so later changes to the caller's collection do not alter this field;
        // null gives an empty list.
        this.list = list != null ? new ArrayList<String>(list) : new ArrayList<String>();
        
        this.valuePairs = new ArrayList<KeyValuePair>();
        if(list != null)
            for(String item : list) {
                // Each name is both key and value, which makes getId and getValue identity
                // functions.
                this.valuePairs.add(new KeyValuePair(item, item));
            }
    }

    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ListField#getValues()
     */
    @Override
    public List<String> getValues() {
        return list;
    }

    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ListField#getValuePairs()
     */
    @Override
    public List<KeyValuePair> getValuePairs() {
        return valuePairs;
    }

    /**
     * Creates the new instance.
     *
     * @param param the param
     * @return the list field
     */
    @Override
    public ListField createNewInstance(String param) {
        // The param is ignored and this instance is shared.
        return this;
    }

    @Override
    public String getId(String id) {
        // Keys equal names, so the input is returned unchanged.
        return id;
    }

    @Override
    public String getValue(String value) {
        return value;
    }
    
    public static NameOnlyListField getInstance(Collection<String> values) {
        return new NameOnlyListField(values);
    }
}
