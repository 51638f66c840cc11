package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Risk Service Data Object.
 *
 * <p>
 * Java class for DateConversion complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="DateConversion"&gt;
 *     &lt;complexContent&gt;
 *         &lt;sequence&gt;
 *         &lt;/sequence&gt;
 *         &lt;attribute name="Date" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;attribute name="SymbolicDate" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateConversion")
public class DateConversion extends RemoteObject implements Serializable {

    /**
     * Kept at 1 so Java serialization stays compatible.
     */
    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "Date")
    protected String date;
    @XmlAttribute(name = "SymbolicDate")
    protected String symbolicDate;

    /**
     * JAXB needs this no-argument constructor to build the object while unmarshalling.
     */
    public DateConversion() {
    }

    /**
     * Both values are plain strings and are not parsed or checked against each other here.
     */
    public DateConversion(String date, String symbolicDate) {
        this.date = date;
        this.symbolicDate = symbolicDate;
    }

    /**
     * Gets the value of the date property.
     *
     * @return Copy of the entry value
     */
    public String getDate() {
        return date;
    }

    /**
     * Sets the value of the date property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setDate(String value) {
        this.date = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetDate() {
        // Only tests for null; an empty string still counts as set.
        return (this.date != null);
    }

    /**
     * Gets the value of the symbolicDate property.
     *
     * @return Copy of the entry value
     */
    public String getSymbolicDate() {
        return symbolicDate;
    }

    /**
     * Sets the value of the symbolicDate property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setSymbolicDate(String value) {
        this.symbolicDate = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetSymbolicDate() {
        // Only tests for null; an empty string still counts as set.
        return (this.symbolicDate != null);
    }

}
