package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Request shock field configuration meta data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestShockFieldConfigurationMetaData")
public class RequestShockFieldConfigurationMetaData
    extends ProcessFieldMetaData
    implements Serializable    
    {
    /** The shock id. */
    @XmlAttribute(name = "ShockId")
    protected String shockId;
    
    /**
     * Instantiates a new request shock field configuration meta data.
     */
    public RequestShockFieldConfigurationMetaData ()
        {
        }
    
    /**
     * Instantiates a new request shock field configuration meta data.
     *
     * @param shockId the shock id
     */
    public RequestShockFieldConfigurationMetaData (String shockId)
        {
        // The shock id is stored as given. The attribute is optional, so it may be null.
        this.shockId = shockId;
        }
    
    /**
     * Gets the shock id.
     *
     * @return the shock id
     */
    public String getShockId ()
        {
        // The id is kept as a string and is not converted here.
        return this.shockId;
        }
    
    /**
     * Sets the shock id.
     *
     * @param value the new shock id
     */
    public void setShockId (String value)
        {
        this.shockId = value;
        }
    
    /**
     * Checks if is sets the shock id.
     *
     * @return true, if is sets the shock id
     */
    public boolean isSetShockId ()
        {
        // Only null counts as unset; an empty string counts as set.
        return (this.shockId != null);
        }
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
