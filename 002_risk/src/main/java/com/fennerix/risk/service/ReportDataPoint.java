package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named data point of a ReportDataNode.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportDataPoint")
public class ReportDataPoint
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Value")
    protected String value;
    /**
     * Boxed so that an absent Visible attribute stays null instead of reading as false.
     */
    @XmlAttribute(name = "Visible")
    protected Boolean visible;

    /**
     * Default no-arg constructor
     * 
     */
    public ReportDataPoint() {
        super();
    }

    /**
     * Gets the value of the name property.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * An empty Name still counts as set; only null does not.
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the value property.
     * 
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSetValue() {
        return (this.value!= null);
    }

    /**
     * Gets the value of the visible property.
     * 
     */
    public boolean isVisible() {
        // Unboxes the field and throws NullPointerException when Visible is unset, so check
        // isSetVisible before calling.
        return visible;
    }

    /**
     * Sets the value of the visible property.
     * 
     */
    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean isSetVisible() {
        return (this.visible!= null);
    }

    /**
     * isVisible throws again after this until setVisible is called.
     */
    public void unsetVisible() {
        this.visible = null;
    }

}
