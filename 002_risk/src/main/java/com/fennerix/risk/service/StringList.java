package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of strings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StringList", propOrder = {
    "values"
})
public class StringList
    extends RemoteObject
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Each string becomes its own Values element, with no wrapper element around them.
    @XmlElement(name = "Values")
    protected List<String> values;

    /**
     * Default no-arg constructor
     * 
     */
    public StringList() {
        super();
    }

    /**
     * Gets the value of the values property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the values property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getValues().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     */
    public List<String> getValues() {
        // Created on first access, so getValues never returns null.
        if (values == null) {
            values = new ArrayList<String>();
        }
        return this.values;
    }

    public boolean isSetValues() {
        // An empty list reports false, the same as a list that was never created.
        return ((this.values!= null)&&(!this.values.isEmpty()));
    }

    public void unsetValues() {
        // Lists obtained earlier from getValues are no longer attached to this object.
        this.values = null;
    }

}
