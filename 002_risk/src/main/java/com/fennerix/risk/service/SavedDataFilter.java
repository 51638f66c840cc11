package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for SavedDataFilter complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SavedDataFilter">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;attribute name="EndDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="EndDateSymbolic" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="IncrementSymbolic" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="StartDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="StartDateSymbolic" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Symbolic" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SavedDataFilter")
public class SavedDataFilter
    extends RemoteObject
    implements Serializable
{

    /**
     * Serialized form is tied to this fixed version number.
     */
    private final static long serialVersionUID = 1L;
    /**
     * The adapter controls how the Date is converted to and from the schema dateTime text.
     */
    @XmlAttribute(name = "EndDate")
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected Date endDate;
    @XmlAttribute(name = "EndDateSymbolic")
    protected String endDateSymbolic;
    @XmlAttribute(name = "IncrementSymbolic")
    protected String incrementSymbolic;
    @XmlAttribute(name = "StartDate")
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected Date startDate;
    @XmlAttribute(name = "StartDateSymbolic")
    protected String startDateSymbolic;
    /**
     * Required and primitive, so it defaults to false and isSetSymbolic() always reports it as
     * set.
     */
    @XmlAttribute(name = "Symbolic", required = true)
    protected boolean symbolic;

    /**
     * Default constructor.
     */
    public SavedDataFilter()
    {
    }

    /**
     * Fully-initialising value constructor.
     *
     */
    public SavedDataFilter(final Date endDate, final String endDateSymbolic, final String incrementSymbolic, final Date startDate, final String startDateSymbolic, final boolean symbolic)
    {
        // Any of the date fields may be null; only the symbolic flag always has a value.
        this.endDate = endDate;
        this.endDateSymbolic = endDateSymbolic;
        this.incrementSymbolic = incrementSymbolic;
        this.startDate = startDate;
        this.startDateSymbolic = startDateSymbolic;
        this.symbolic = symbolic;
    }

    /**
     * Gets the value of the endDate property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    
    public Date getEndDate() {
        return this.endDate;
    }

    /**
     * Sets the value of the endDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    
    public void setEndDate(Date value) {
        this.endDate = value;
    }

    /**
     * Checks if the endDate property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetEndDate() {
        return (this.endDate!= null);
    }

    /**
     * Gets the value of the endDateSymbolic property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getEndDateSymbolic() {
        return this.endDateSymbolic;
    }

    /**
     * Sets the value of the endDateSymbolic property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setEndDateSymbolic(String value) {
        this.endDateSymbolic = value;
    }

    /**
     * Checks if the endDateSymbolic property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetEndDateSymbolic() {
        return (this.endDateSymbolic!= null);
    }

    /**
     * Gets the value of the incrementSymbolic property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getIncrementSymbolic() {
        return this.incrementSymbolic;
    }

    /**
     * Sets the value of the incrementSymbolic property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setIncrementSymbolic(String value) {
        this.incrementSymbolic = value;
    }

    /**
     * Checks if the incrementSymbolic property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetIncrementSymbolic() {
        return (this.incrementSymbolic!= null);
    }

    /**
     * Gets the value of the startDate property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    
    public Date getStartDate() {
        return this.startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    
    public void setStartDate(Date value) {
        this.startDate = value;
    }

    /**
     * Checks if the startDate property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetStartDate() {
        return (this.startDate!= null);
    }

    /**
     * Gets the value of the startDateSymbolic property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getStartDateSymbolic() {
        return this.startDateSymbolic;
    }

    /**
     * Sets the value of the startDateSymbolic property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setStartDateSymbolic(String value) {
        this.startDateSymbolic = value;
    }

    /**
     * Checks if the startDateSymbolic property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetStartDateSymbolic() {
        return (this.startDateSymbolic!= null);
    }

    /**
     * Gets the value of the symbolic property.
     * 
     */
    
    public boolean isSymbolic() {
        return this.symbolic;
    }

    /**
     * Sets the value of the symbolic property.
     * 
     */
    
    public void setSymbolic(boolean value) {
        this.symbolic = value;
    }

    /**
     * Checks if the symbolic property is set.
     * The property is primitive, so this always returns <tt>true</tt>.
     * 
     */
    
    public boolean isSetSymbolic() {
        // Always true, since a primitive boolean has no unset state.
        return true;
    }

}
