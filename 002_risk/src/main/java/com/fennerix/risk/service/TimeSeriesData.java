package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for TimeSeriesData.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TimeSeriesData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="Count" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="EndDate" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="MissingValuesMethod" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="SampleFrequency" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="StartDate" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="VaRDefinitionName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeSeriesData")
public class TimeSeriesData implements Serializable, Comparable<TimeSeriesData> {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "Count", required = true)
    protected int count;
    /**
     * Adapter2 converts between Date and the xsd:dateTime text. Both date attributes depend on it
     * for their format.
     */
    @XmlAttribute(name = "EndDate", required = true)
    @XmlJavaTypeAdapter(Adapter2 .class)
    protected Date endDate;
    @XmlAttribute(name = "MissingValuesMethod", required = true)
    protected int missingValuesMethod;
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "SampleFrequency", required = true)
    protected int sampleFrequency;
    @XmlAttribute(name = "StartDate", required = true)
    @XmlJavaTypeAdapter(Adapter2 .class)
    protected Date startDate;
    @XmlAttribute(name = "VaRDefinitionName", required = true)
    protected String vaRDefinitionName;

    public TimeSeriesData() {
    }

    /**
     * The Date arguments are stored by reference, not copied. Changing a Date object afterwards
     * changes this series.
     */
    public TimeSeriesData(int count, Date endDate, int missingValuesMethod, String name, int sampleFrequency, Date startDate, String vaRDefinitionName) {
        this.count = count;
        this.endDate = endDate;
        this.missingValuesMethod = missingValuesMethod;
        this.name = name;
        this.sampleFrequency = sampleFrequency;
        this.startDate = startDate;
        this.vaRDefinitionName = vaRDefinitionName;
    }

    /**
     * Gets the value of the count property.
     * 
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the value of the count property.
     * 
     */
    public void setCount(int value) {
        this.count = value;
    }

    /**
     * Returns true if the count property is set.
     *
     * @return
     *     true if the count property is set
     */
    public boolean isSetCount() {
        // Count is a primitive int, so it can never be null. This method therefore always reports
        // true, even when the value is still the default of 0.
        return true;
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
        return endDate;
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
     * Returns true if the endDate property is set.
     *
     * @return
     *     true if the endDate property is set
     */
    public boolean isSetEndDate() {
        return (this.endDate!= null);
    }

    /**
     * Gets the value of the missingValuesMethod property.
     * 
     */
    public int getMissingValuesMethod() {
        return missingValuesMethod;
    }

    /**
     * Sets the value of the missingValuesMethod property.
     * 
     */
    public void setMissingValuesMethod(int value) {
        this.missingValuesMethod = value;
    }

    /**
     * Returns true if the missingValuesMethod property is set.
     *
     * @return
     *     true if the missingValuesMethod property is set
     */
    public boolean isSetMissingValuesMethod() {
        // This is a primitive field, so it always reports as set, including when it is 0.
        return true;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Returns true if the name property is set.
     *
     * @return
     *     true if the name property is set
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the sampleFrequency property.
     * 
     */
    public int getSampleFrequency() {
        return sampleFrequency;
    }

    /**
     * Sets the value of the sampleFrequency property.
     * 
     */
    public void setSampleFrequency(int value) {
        this.sampleFrequency = value;
    }

    /**
     * Returns true if the sampleFrequency property is set.
     *
     * @return
     *     true if the sampleFrequency property is set
     */
    public boolean isSetSampleFrequency() {
        // Also a primitive field, so it always reports true, whatever the value.
        return true;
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
        return startDate;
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
     * Returns true if the startDate property is set.
     *
     * @return
     *     true if the startDate property is set
     */
    public boolean isSetStartDate() {
        return (this.startDate!= null);
    }

    /**
     * Gets the value of the vaRDefinitionName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVaRDefinitionName() {
        return vaRDefinitionName;
    }

    /**
     * Sets the value of the vaRDefinitionName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVaRDefinitionName(String value) {
        this.vaRDefinitionName = value;
    }

    /**
     * Returns true if the vaRDefinitionName property is set.
     *
     * @return
     *     true if the vaRDefinitionName property is set
     */
    public boolean isSetVaRDefinitionName() {
        return (this.vaRDefinitionName!= null);
    }

    @Override
    public boolean equals(final Object o) {
        // Equality here depends only on name. An object that is not a TimeSeriesData, or null,
        // is never equal. hashCode is overridden to match this equals.
        return o instanceof TimeSeriesData && Objects.equals(((TimeSeriesData) o).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
    
    @Override
    public int compareTo(final TimeSeriesData obj) {
    	// The natural order is lexicographic by name, so "A1" sorts before "B". Either name being
    	// null throws NullPointerException, and the other attributes are ignored.
    	return this.name.compareTo(obj.name);
    }

    @Override
    public String toString() {
    	// Prints only the name, and throws NullPointerException when name is null.
    	return name.toString();
    }
    
}
