package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Request shock create field configuration meta data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestShockCreateFieldConfigurationMetaData")
public class RequestShockCreateFieldConfigurationMetaData
    extends ProcessFieldMetaData
    implements Serializable
    {
    /** The shock name. */
    @XmlAttribute(name = "Name")
    protected String name;
    
    /** The shock instance type id. */
    @XmlAttribute(name = "ShockInstanceTypeId")
    protected String shockInstanceTypeId;
    
    /** The shock type id. */
    @XmlAttribute(name = "ShockTypeId")
    protected String shockTypeId;
    
    /**
     * Instantiates a new request shock create field configuration meta data.
     */
    public RequestShockCreateFieldConfigurationMetaData ()
        {
        }
    
    /**
     * Instantiates a new request shock create field configuration meta data.
     *
     * @param name the shock name
     * @param shockInstanceTypeId the shock instance type id
     * @param shockTypeId the shock type id
     */
    public RequestShockCreateFieldConfigurationMetaData (String name,
                                                         String shockInstanceTypeId,
                                                         String shockTypeId)
        {
        // The name and both type ids are stored as given. Each attribute is optional, so any of
        // them may be null.
        this.name = name;
        this.shockInstanceTypeId = shockInstanceTypeId;
        this.shockTypeId = shockTypeId;
        }
    
    /**
     * Gets the shock name.
     *
     * @return the shock name
     */
    public String getName ()
        {
        // This returns the shock name exactly as it was set or read from the Name attribute.
        return this.name;
        }
    
    /**
     * Sets the shock name.
     *
     * @param value the new shock name
     */
    public void setName (String value)
        {
        this.name = value;
        }
    
    /**
     * Checks if is sets the shock name.
     *
     * @return true, if is sets the shock name
     */
    public boolean isSetName ()
        {
        return (this.name != null);
        }
    
    /**
     * Gets the shock instance type id.
     *
     * @return the shock instance type id
     */
    public String getShockInstanceTypeId ()
        {
        // The instance type id is kept as a string and is not parsed here.
        return this.shockInstanceTypeId;
        }
    
    /**
     * Sets the shock instance type id.
     *
     * @param value the new shock instance type id
     */
    public void setShockInstanceTypeId (String value)
        {
        this.shockInstanceTypeId = value;
        }
    
    /**
     * Checks if is sets the shock instance type id.
     *
     * @return true, if is sets the shock instance type id
     */
    public boolean isSetShockInstanceTypeId ()
        {
        // This checks only for presence; an empty string counts as set.
        return (this.shockInstanceTypeId != null);
        }
    
    /**
     * Gets the shock type id.
     *
     * @return the shock type id
     */
    public String getShockTypeId ()
        {
        // The shock type id is a separate attribute from the instance type id. The two are kept
        // independently.
        return this.shockTypeId;
        }
    
    /**
     * Sets the shock type id.
     *
     * @param value the new shock type id
     */
    public void setShockTypeId (String value)
        {
        this.shockTypeId = value;
        }
    
    /**
     * Checks if is sets the shock type id.
     *
     * @return true, if is sets the shock type id
     */
    public boolean isSetShockTypeId ()
        {
        // This returns false only when ShockTypeId is null.
        return (this.shockTypeId != null);
        }
     
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
