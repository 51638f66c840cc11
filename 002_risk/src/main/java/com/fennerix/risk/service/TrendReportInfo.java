package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds the fields directly rather than through the getters, so renaming a field does not
 * change the XML as long as the annotation name stays the same.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "output"
})
@XmlRootElement(name = "TrendReportInfo")
public class TrendReportInfo implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Output is written as a child element; every other property of this class is written as an
    // XML attribute.
    @XmlElement(name = "Output", required = true)
    protected OutputInfo output;
    @XmlAttribute(name = "ConfigName", required = true)
    protected String configName;
    @XmlAttribute(name = "ConfigParentName", required = true)
    protected String configParentName;
    @XmlAttribute(name = "EndDate", required = true)
    protected String endDate;
    // fileId is a primitive, so an instance that was never assigned one carries 0 rather than
    // null.
    @XmlAttribute(name = "FileId", required = true)
    protected int fileId;
    @XmlAttribute(name = "StartDate", required = true)
    protected String startDate;

    /**
     * Default constructor
     * 
     */
    public TrendReportInfo() {
        // JAXB needs this no-argument constructor to create instances while unmarshalling.
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public TrendReportInfo(final OutputInfo output, final String configName, final String configParentName, final String endDate, final int fileId, final String startDate) {
        super();
        // The constructor keeps the given references as they are; a later change to the passed
        // OutputInfo shows up in this object.
        this.output = output;
        this.configName = configName;
        this.configParentName = configParentName;
        this.endDate = endDate;
        this.fileId = fileId;
        this.startDate = startDate;
    }

    /**
     * Gets the value of the output property.
     * 
     * @return
     *     possible object is
     *     {@link OutputInfo }
     *     
     */
    public OutputInfo getOutput() {
        return output;
    }

    /**
     * Sets the value of the output property.
     * 
     * @param value
     *     allowed object is
     *     {@link OutputInfo }
     *     
     */
    public void setOutput(OutputInfo value) {
        this.output = value;
    }

    /**
     * Gets a value indicating whether the output property is set.
     * 
     * @return
     *     true if output is set
     */
    public boolean isSetOutput() {
        // Null means unset; the required flag on the annotation does not stop a null from being
        // stored here.
        return (this.output!= null);
    }

    /**
     * Gets the value of the configName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConfigName() {
        return configName;
    }

    /**
     * Sets the value of the configName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConfigName(String value) {
        this.configName = value;
    }

    /**
     * Gets a value indicating whether the configName property is set.
     * 
     * @return
     *     true if configName is set
     */
    public boolean isSetConfigName() {
        return (this.configName!= null);
    }

    /**
     * Gets the value of the configParentName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConfigParentName() {
        return configParentName;
    }

    /**
     * Sets the value of the configParentName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConfigParentName(String value) {
        this.configParentName = value;
    }

    /**
     * Gets a value indicating whether the configParentName property is set.
     * 
     * @return
     *     true if configParentName is set
     */
    public boolean isSetConfigParentName() {
        return (this.configParentName!= null);
    }

    /**
     * Gets the value of the endDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndDate(String value) {
        this.endDate = value;
    }

    /**
     * Gets a value indicating whether the endDate property is set.
     * 
     * @return
     *     true if endDate is set
     */
    public boolean isSetEndDate() {
        return (this.endDate!= null);
    }

    /**
     * Gets the value of the fileId property.
     * 
     */
    public int getFileId() {
        return fileId;
    }

    /**
     * Sets the value of the fileId property.
     * 
     */
    public void setFileId(int value) {
        this.fileId = value;
    }

    /**
     * Gets a value indicating whether the fileId property is set.
     * 
     * @return
     *     always true
     */
    public boolean isSetFileId() {
        // A primitive int cannot hold null, so this reports true even when fileId was never
        // assigned.
        return true;
    }

    /**
     * Gets the value of the startDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStartDate(String value) {
        this.startDate = value;
    }

    /**
     * Gets a value indicating whether the startDate property is set.
     * 
     * @return
     *     true if startDate is set
     */
    public boolean isSetStartDate() {
        return (this.startDate!= null);
    }

}
