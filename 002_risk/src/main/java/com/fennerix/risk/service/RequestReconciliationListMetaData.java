package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Request reconciliation list meta data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestReconciliationListMetaData")
public class RequestReconciliationListMetaData
    extends ProcessFieldMetaData
    implements Serializable
    {
    /** The result type. */
    @XmlAttribute(name = "ResultType")
    protected String resultType;
    
    /**
     * Instantiates a new request reconciliation list meta data.
     */
    public RequestReconciliationListMetaData ()
        {
        }
    
    /**
     * Instantiates a new request reconciliation list meta data.
     *
     * @param resultType the result type
     */
    public RequestReconciliationListMetaData (String resultType)
        {
        // The result type is stored unchecked. The attribute is optional, so null means it was not
        // given.
        this.resultType = resultType;
        }
    
    /**
     * Gets the result type.
     *
     * @return the result type
     */
    public String getResultType ()
        {
        // This returns the raw string that is written as the ResultType attribute.
        return this.resultType;
        }
    
    /**
     * Sets the result type.
     *
     * @param value the new result type
     */
    public void setResultType (String value)
        {
        this.resultType = value;
        }
    
    /**
     * Checks if is sets the result type.
     *
     * @return true, if is sets the result type
     */
    public boolean isSetResultType ()
        {
        // This is true for any non-null value, including an empty string.
        return (this.resultType != null);
        }
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
