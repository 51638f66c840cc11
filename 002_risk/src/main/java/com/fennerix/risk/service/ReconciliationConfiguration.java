package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A reconciliation configuration: a configuration with the result type it reconciles.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReconciliationConfiguration")
public class ReconciliationConfiguration
    extends Configuration
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * Boxed so an absent ResultType attribute stays null rather than reading as 0.
     */
    @XmlAttribute(name = "ResultType")
    protected Integer resultType;

    /**
     * Default no-arg constructor
     * 
     */
    public ReconciliationConfiguration() {
        super();
    }

    /**
     * Gets the value of the resultType property.
     * 
     */
    public int getResultType() {
        // Throws NullPointerException when ResultType is unset; check isSetResultType first.
        return resultType;
    }

    /**
     * Sets the value of the resultType property.
     * 
     */
    public void setResultType(int value) {
        this.resultType = value;
    }

    public boolean isSetResultType() {
        return (this.resultType!= null);
    }

    /**
     * setResultType takes a primitive, so this is the only way back to unset.
     */
    public void unsetResultType() {
        this.resultType = null;
    }

}
