package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Request reconciliation field configuration meta data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestReconciliationFieldConfigurationMetaData")
public class RequestReconciliationFieldConfigurationMetaData
    extends ProcessFieldMetaData
    implements Serializable
    {
    /** The reconciliation id. */
    @XmlAttribute(name = "ReconciliationId")
    protected String reconciliationId;
    
    /**
     * Instantiates a new request reconciliation field configuration meta data.
     */
    public RequestReconciliationFieldConfigurationMetaData ()
        {
        }
    
    /**
     * Instantiates a new request reconciliation field configuration meta data.
     *
     * @param reconciliationId The reconciliation id.
     */
    public RequestReconciliationFieldConfigurationMetaData (String reconciliationId)
        {
        // The reconciliation id is stored as given. The attribute is optional, so it may be null.
        this.reconciliationId = reconciliationId;
        }
    
    /**
     * Gets the reconciliation id.
     *
     * @return the reconciliation id
     */
    public String getReconciliationId ()
        {
        // The id is kept as a string and is not parsed here.
        return this.reconciliationId;
        }
    
    /**
     * Sets the reconciliation id.
     *
     * @param value the new reconciliation id
     */
    public void setReconciliationId (String value)
        {
        this.reconciliationId = value;
        }
    
    /**
     * Checks if is sets the reconciliation id.
     *
     * @return true if the reconciliation id is set
     */
    public boolean isSetReconciliationId ()
        {
        // An empty string still counts as set; only null counts as unset.
        return (this.reconciliationId != null);
        }
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
