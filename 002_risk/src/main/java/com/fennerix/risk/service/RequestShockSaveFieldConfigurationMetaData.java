package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request shock save field configuration meta data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestShockSaveFieldConfigurationMetaData", propOrder = {
"shock"
})
public class RequestShockSaveFieldConfigurationMetaData
    extends ProcessFieldMetaData
    implements Serializable
    {
    /** The shock. */
    @XmlElement(name = "Shock", required = true)
    protected ShockFieldConfiguration shock;
    
    /**
     * Instantiates a new request shock save field configuration meta data.
     */
    public RequestShockSaveFieldConfigurationMetaData ()
        {
        }
    
    /**
     * Instantiates a new request shock save field configuration meta data.
     *
     * @param shock the shock field configuration
     */
    public RequestShockSaveFieldConfigurationMetaData (ShockFieldConfiguration shock)
        {
        // The Shock element is required by the schema, but null is accepted here without a check.
        this.shock = shock;
        }
    
    /**
     * Gets the shock.
     *
     * @return the shock
     */
    public ShockFieldConfiguration getShock ()
        {
        // This returns the held configuration itself, not a copy.
        return this.shock;
        }
    
    /**
     * Sets the shock.
     *
     * @param value the new shock
     */
    public void setShock (ShockFieldConfiguration value)
        {
        this.shock = value;
        }
    
    /**
     * Checks if is sets the shock.
     *
     * @return true, if is sets the shock
     */
    public boolean isSetShock ()
        {
        // Use this to tell whether the required Shock element is present.
        return (this.shock != null);
        }
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
