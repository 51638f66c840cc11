package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Risk Service Date Sequence Field Class.
 *
 * <p>
 * Java class for DateSequenceFieldValue complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="DateSequenceFieldValue"&gt;
 *     &lt;complexContent&gt;
 *         &lt;sequence&gt;
 *         &lt;/sequence&gt;
 *         &lt;attribute name="EndDate" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;attribute name="Increment" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;attribute name="IsEndDateSymbolic" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *         &lt;attribute name="IsStartDateSymbolic" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *         &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;attribute name="StartDate" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;attribute name="UseIncrement" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *         &lt;attribute name="UseSymbolicLabels" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateSequenceFieldValue")
public class DateSequenceFieldValue extends ConfigurationFieldValueBase implements Serializable {

    /**
     * Kept at 1 so Java serialization stays compatible.
     */
    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "EndDate")
    protected String endDate;
    @XmlAttribute(name = "Increment")
    protected String increment;
    @XmlAttribute(name = "IsEndDateSymbolic")
    protected Boolean isEndDateSymbolic;
    @XmlAttribute(name = "IsStartDateSymbolic")
    protected Boolean isStartDateSymbolic;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "StartDate")
    protected String startDate;
    @XmlAttribute(name = "UseIncrement")
    protected Boolean useIncrement;
    @XmlAttribute(name = "UseSymbolicLabels")
    protected Boolean useSymbolicLabels;

    /**
     * JAXB needs this no-argument constructor to build the object while unmarshalling.
     */
    public DateSequenceFieldValue() {
    }

    /**
     * Any Boolean argument may be null, which leaves that flag unset; its getter then throws until
     * the flag is set.
     */
    public DateSequenceFieldValue(String endDate, String increment, Boolean isEndDateSymbolic, Boolean isStartDateSymbolic, String name, String startDate, Boolean useIncrement,
            Boolean useSymbolicLabels) {
        this.endDate = endDate;
        this.increment = increment;
        this.isEndDateSymbolic = isEndDateSymbolic;
        this.isStartDateSymbolic = isStartDateSymbolic;
        this.name = name;
        this.startDate = startDate;
        this.useIncrement = useIncrement;
        this.useSymbolicLabels = useSymbolicLabels;
    }

    /**
     * Gets the value of the endDate property.
     *
     * @return Copy of the entry value
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setEndDate(String value) {
        this.endDate = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetEndDate() {
        return (this.endDate != null);
    }

    /**
     * Gets the value of the increment property.
     *
     * @return Copy of the entry value
     */
    public String getIncrement() {
        return increment;
    }

    /**
     * Sets the value of the increment property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setIncrement(String value) {
        this.increment = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetIncrement() {
        // increment is stored as text and never parsed here.
        return (this.increment != null);
    }

    /**
     * Gets the value of the isEndDateSymbolic property.
     *
     * @return possible object is Boolean
     */
    public boolean isIsEndDateSymbolic() {
        // Unboxes the Boolean, so this throws NullPointerException while the flag is unset; check
        // isSetIsEndDateSymbolic first.
        return isEndDateSymbolic;
    }

    /**
     * Sets the value of the isEndDateSymbolic property.
     *
     * @param value
     *            allowed object is Boolean
     */
    public void setIsEndDateSymbolic(boolean value) {
        // The primitive argument always marks the flag as set; only unsetIsEndDateSymbolic returns
        // it to null.
        this.isEndDateSymbolic = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetIsEndDateSymbolic() {
        return (this.isEndDateSymbolic != null);
    }

    /**
     * Unsets the IsEndDateSymbolic attribute.
     */
    public void unsetIsEndDateSymbolic() {
        this.isEndDateSymbolic = null;
    }

    /**
     * Gets the value of the isStartDateSymbolic property.
     *
     * @return possible object is Boolean
     */
    public boolean isIsStartDateSymbolic() {
        // Throws NullPointerException while unset, like isIsEndDateSymbolic.
        return isStartDateSymbolic;
    }

    /**
     * Sets the value of the isStartDateSymbolic property.
     *
     * @param value
     *            allowed object is Boolean
     */
    public void setIsStartDateSymbolic(boolean value) {
        this.isStartDateSymbolic = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetIsStartDateSymbolic() {
        return (this.isStartDateSymbolic != null);
    }

    /**
     * Unsets the IsStartDateSymbolic attribute.
     */
    public void unsetIsStartDateSymbolic() {
        this.isStartDateSymbolic = null;
    }

    /**
     * Gets the value of the name property.
     *
     * @return Copy of the entry value
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetName() {
        return (this.name != null);
    }

    /**
     * Gets the value of the startDate property.
     *
     * @return Copy of the entry value
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setStartDate(String value) {
        this.startDate = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetStartDate() {
        return (this.startDate != null);
    }

    /**
     * Gets the value of the useIncrement property.
     *
     * @return possible object is Boolean
     */
    public boolean isUseIncrement() {
        // Throws NullPointerException while unset; check isSetUseIncrement first.
        return useIncrement;
    }

    /**
     * Sets the value of the useIncrement property.
     *
     * @param value
     *            allowed object is Boolean
     */
    public void setUseIncrement(boolean value) {
        this.useIncrement = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetUseIncrement() {
        return (this.useIncrement != null);
    }

    /**
     * Unsets the UseIncrement attribute.
     */
    public void unsetUseIncrement() {
        this.useIncrement = null;
    }

    /**
     * Gets the value of the useSymbolicLabels property.
     *
     * @return possible object is Boolean
     */
    public boolean isUseSymbolicLabels() {
        // Throws NullPointerException while unset; check isSetUseSymbolicLabels first.
        return useSymbolicLabels;
    }

    /**
     * Sets the value of the useSymbolicLabels property.
     *
     * @param value
     *            allowed object is Boolean
     */
    public void setUseSymbolicLabels(boolean value) {
        this.useSymbolicLabels = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetUseSymbolicLabels() {
        return (this.useSymbolicLabels != null);
    }

    /**
     * Unsets the UseSymbolicLabels attribute.
     */
    public void unsetUseSymbolicLabels() {
        this.useSymbolicLabels = null;
    }

}
