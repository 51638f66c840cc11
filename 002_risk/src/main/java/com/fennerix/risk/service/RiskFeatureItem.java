package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A licensed class of a RiskFeature and the date its licence expires.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RiskFeatureItem")
public class RiskFeatureItem
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "ClassName")
    protected String className;
    /**
     * Adapter1 converts between the attribute text and Date, in place of JAXB's default date
     * mapping.
     */
    @XmlAttribute(name = "ExpirationDate")
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected Date expirationDate;

    /**
     * Default no-arg constructor
     * 
     */
    public RiskFeatureItem() {
        super();
    }

    /**
     * Gets the value of the className property.
     * 
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the value of the className property.
     * 
     */
    public void setClassName(String value) {
        this.className = value;
    }

    public boolean isSetClassName() {
        return (this.className!= null);
    }

    /**
     * Gets the value of the expirationDate property.
     * 
     */
    public Date getExpirationDate() {
        // Returns the stored Date itself; changes the caller makes to it change this item.
        return expirationDate;
    }

    /**
     * Sets the value of the expirationDate property.
     * 
     */
    public void setExpirationDate(Date value) {
        // Keeps the caller's Date object, not a copy, so later changes to it show up here.
        this.expirationDate = value;
    }

    public boolean isSetExpirationDate() {
        return (this.expirationDate!= null);
    }

}
