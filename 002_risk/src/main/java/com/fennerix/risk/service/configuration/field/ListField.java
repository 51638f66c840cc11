package com.fennerix.risk.service.configuration.field;

import com.fennerix.risk.service.KeyValuePair;

import java.util.List;

/**
 * The Interface ListField.
 */
public interface ListField {
    
    /**
     * Returns a List<String> of values.
     *
     * @return the list
     */
    public List<String> getValues();
    
    /**
     * Returns a List<KeyValuePair> object of values and keys.
     *
     * @return the value pairs
     */
    public List<KeyValuePair> getValuePairs();
    
    /**
     * Creates a new instance of the ListField.
     *
     * @param param the param
     * @return the list field
     */
    public ListField createNewInstance(String param);
    
    /**
     * Maps a stored id back to its display value.
     */
    public String getValue(String id);
    
    /**
     * Maps a display value to its stored id; the inverse of getValue.
     */
    public String getId(String value);
}
