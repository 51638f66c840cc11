package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Request shock list meta data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestShockListMetaData")
public class RequestShockListMetaData
    extends ProcessFieldMetaData
    implements Serializable
    {
    /** The shock type. */
    @XmlAttribute(name = "ShockType")
    protected String shockType;
    
    /**
     * Instantiates a new request shock list meta data.
     */
    public RequestShockListMetaData ()
        {
        }
    
    /**
     * Instantiates a new request shock list meta data.
     *
     * @param shockType the shock type
     */
    public RequestShockListMetaData (String shockType)
        {
        // The shock type is stored unchecked, and null means no type was given.
        this.shockType = shockType;
        }
    
    /**
     * Gets the shock type.
     *
     * @return the shock type
     */
    public String getShockType ()
        {
        // This returns the raw ShockType attribute value.
        return this.shockType;
        }
    
    /**
     * Sets the shock type.
     *
     * @param value the new shock type
     */
    public void setShockType (String value)
        {
        this.shockType = value;
        }
    
    /**
     * Checks if is sets the shock type.
     *
     * @return true, if is sets the shock type
     */
    public boolean isSetShockType ()
        {
        // This is true for any non-null value.
        return (this.shockType != null);
        }
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
