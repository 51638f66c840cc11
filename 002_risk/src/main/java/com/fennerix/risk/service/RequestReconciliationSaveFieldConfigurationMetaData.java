package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request reconciliation save field configuration meta data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestReconciliationSaveFieldConfigurationMetaData", propOrder = {
"reconciliation"
})
public class RequestReconciliationSaveFieldConfigurationMetaData
    extends ProcessFieldMetaData
    implements Serializable
    {
    /** The reconciliation. */
    @XmlElement(name = "Reconciliation", required = true)
    protected ReconciliationFieldConfiguration reconciliation;
    
    /**
     * Instantiates a new request reconciliation save field configuration meta data.
     */
    public RequestReconciliationSaveFieldConfigurationMetaData ()
        {
        }
    
    /**
     * Instantiates a new request reconciliation save field configuration meta data.
     *
     * @param reconciliation Reconciliation data(field configuration)
     */
    public RequestReconciliationSaveFieldConfigurationMetaData (ReconciliationFieldConfiguration reconciliation)
        {
        // The reconciliation is required in the XML schema, but this constructor accepts null
        // without checking.
        this.reconciliation = reconciliation;
        }
    
    /**
     * Gets the reconciliation.
     *
     * @return the reconciliation
     */
    public ReconciliationFieldConfiguration getReconciliation ()
        {
        // This returns the same object it holds, so changes made through it affect this request.
        return this.reconciliation;
        }
    
    /**
     * Sets the reconciliation.
     *
     * @param value the new reconciliation
     */
    public void setReconciliation (ReconciliationFieldConfiguration value)
        {
        // Passing null clears the element, and the schema requires it again before marshalling.
        this.reconciliation = value;
        }
    
    /**
     * Checks if is sets the reconciliation.
     *
     * @return true if reconciliation data is set
     */
    public boolean isSetReconciliation ()
        {
        // Use this to tell apart a missing Reconciliation element from a present one.
        return (this.reconciliation != null);
        }
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
