package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Request reconciliation create field configuration meta data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestReconciliationCreateFieldConfigurationMetaData")
public class RequestReconciliationCreateFieldConfigurationMetaData
    extends ProcessFieldMetaData
    implements Serializable
    {
    /** The name of the reconciliation. */
    @XmlAttribute(name = "Name")
    protected String name;
    
    /** The type of the reconciliation. */
    @XmlAttribute(name = "ReconciliationType")
    protected String reconciliationType;
    
    /** The result type id. */
    @XmlAttribute(name = "ResultTypeId")
    protected String resultTypeId;
    
    /**
     * Instantiates a new request reconciliation create field configuration meta data.
     */
    public RequestReconciliationCreateFieldConfigurationMetaData ()
        {
        }
    
    /**
     * Instantiates a new request reconciliation create field configuration meta data.
     *
     * @param name The name of the reconciliation.   
     * @param reconciliationType The type of the reconciliation. 
     * @param resultTypeId The result type id.
     */
    public RequestReconciliationCreateFieldConfigurationMetaData (String name,
                                                                  String reconciliationType,
                                                                  String resultTypeId)
        {
        // Each value is stored as given. The XML attributes are optional, so any of them may stay
        // null.
        this.name = name;
        this.reconciliationType = reconciliationType;
        this.resultTypeId = resultTypeId;
        }
    
    /**
     * Gets the name of the reconciliation.
     *
     * @return the name of the reconciliation 
     */
    public String getName ()
        {
        return this.name;
        }
    
    /**
     * Sets the name of the reconciliation.
     *
     * @param value the new name of the reconciliation
     */
    public void setName (String value)
        {
        this.name = value;
        }
    
    /**
     * Checks if name of the reconciliation is set.
     *
     * @return true if name is set
     */
    public boolean isSetName ()
        {
        // A name counts as set even when it is an empty string; only null counts as unset.
        return (this.name != null);
        }
    
    /**
     * Gets the type of the reconciliation.
     *
     * @return the type of the reconciliation
     */
    public String getReconciliationType ()
        {
        // The reconciliation type travels as a plain string, and no set of allowed values is
        // enforced here.
        return this.reconciliationType;
        }
    
    /**
     * Sets the type of the reconciliation.
     *
     * @param value the new type of the reconciliation
     */
    public void setReconciliationType (String value)
        {
        this.reconciliationType = value;
        }
    
    /**
     * Checks if type of the reconciliation is set.
     *
     * @return true if type is set
     */
    public boolean isSetReconciliationType ()
        {
        // This checks only for presence and does not validate the value.
        return (this.reconciliationType != null);
        }
    
    /**
     * Gets the result type id.
     *
     * @return the result type id
     */
    public String getResultTypeId ()
        {
        // The result type id is kept as a string, even though it is an id.
        return this.resultTypeId;
        }
    
    /**
     * Sets the result type id.
     *
     * @param value the new result type id
     */
    public void setResultTypeId (String value)
        {
        this.resultTypeId = value;
        }
    
    /**
     * Checks if is sets the result type id.
     *
     * @return true if result type id is set
     */
    public boolean isSetResultTypeId ()
        {
        // This returns false only when no ResultTypeId attribute was read or set.
        return (this.resultTypeId != null);
        }
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
