package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields bind directly, so JAXB reads and writes the fields without calling these accessors. The
 * item list comes out as repeated ConfigurationValueItems elements and Name as an attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationFieldValue", propOrder = {
    "configurationValueItems"
})
public class ConfigurationFieldValue implements Serializable
{
    // Java serialization checks this value, so changing it stops older serialized forms from
    // loading.
    private final static long serialVersionUID = 1L;
    @XmlElement(name = "ConfigurationValueItems")
    protected List<ConfigurationValueItem> configurationValueItems;
    @XmlAttribute(name = "Name")
    protected String name;

    /**
     * Default no-arg constructor
     */
    public ConfigurationFieldValue() {
        super();
    }

    /**
     * Fully-initialising value constructor
     */
    public ConfigurationFieldValue(List<ConfigurationValueItem> configurationValueItems, String name) {
        super();
        // The caller's list is stored as given, so later changes the caller makes to it show up
        // here.
        this.configurationValueItems = configurationValueItems;
        this.name = name;
    }

    /**
     * Gets the value of the configurationValueItems property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configurationValueItems property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfigurationValueItems().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link com.fennerix.risk.service.ConfigurationValueItem }
     * </p>
     * 
     * 
     */
    public List<ConfigurationValueItem> getConfigurationValueItems() {
        // The list is created on first access, so this getter never returns null even after unset.
        if (configurationValueItems == null) {
            configurationValueItems = new ArrayList<ConfigurationValueItem>();
        }
        return this.configurationValueItems;
    }

    /**
     * Returns true if ConfigurationValueItems contains something
     */
    public boolean isSetConfigurationValueItems() {
        // An empty list counts as not set, the same as a null one.
        return ((this.configurationValueItems != null) && (!this.configurationValueItems.isEmpty()));
    }

    /**
     * Nullifies the collection so that when you check isSet, you get false
     */
    public void unsetConfigurationValueItems() {
        // Setting the field to null drops the elements from marshalled output; the next getter
        // call starts a new empty list.
        this.configurationValueItems = null;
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
     * Returns true if Name has a value set
     */
    public boolean isSetName() {
        return (this.name != null);
    }

}
