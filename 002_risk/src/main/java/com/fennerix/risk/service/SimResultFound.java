package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Whether simulation results were found.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimResultFound")
public class SimResultFound
    extends RemoteObject
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "Found")
    protected Boolean found;

    /**
     * Default no-arg constructor
     * 
     */
    public SimResultFound() {
        super();
    }

    /**
     * Gets the value of the found property.
     * 
     */
    public boolean isFound() {
        // Throws NullPointerException when Found is unset, so an absent attribute must be checked
        // with isSetFound and is not read as false.
        return found;
    }

    /**
     * Sets the value of the found property.
     * 
     */
    public void setFound(boolean value) {
        this.found = value;
    }

    public boolean isSetFound() {
        return (this.found!= null);
    }

    /**
     * Returns to the third state, neither found nor not found.
     */
    public void unsetFound() {
        this.found = null;
    }

}
