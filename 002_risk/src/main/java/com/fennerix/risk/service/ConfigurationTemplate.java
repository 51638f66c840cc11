package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is an anonymous type used only as the ConfigurationTemplate root element. The requirement
 * elements are written before the output types.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configurationRequirements",
    "outputTypes"
})
@XmlRootElement(name = "ConfigurationTemplate")
public class ConfigurationTemplate implements Serializable, Comparable<ConfigurationTemplate>
{
    private final static long serialVersionUID = 1L;
    @XmlElement(name = "ConfigurationRequirements")
    protected List<ConfigurationRequirement> configurationRequirements;
    @XmlElement(name = "OutputTypes")
    protected List<OutputType> outputTypes;
    @XmlAttribute(name = "ADSEnabled")
    protected Boolean adsEnabled;
    @XmlAttribute(name = "ParentName", required = true)
    protected String parentName;
    // Version is a primitive int and defaults to 0 when it has not been set.
    @XmlAttribute(name = "Version", required = true)
    protected int version;

    /**
     * Default no-arg constructor
     */
    public ConfigurationTemplate() {
        super();
    }

    /**
     * Fully-initialising value constructor
     */
    public ConfigurationTemplate(List<ConfigurationRequirement> configurationRequirements, List<OutputType> outputTypes, Boolean adsEnabled, String parentName, int version) {
        super();
        // The lists are stored by reference and are not copied.
        this.configurationRequirements = configurationRequirements;
        this.outputTypes = outputTypes;
        this.adsEnabled = adsEnabled;
        this.parentName = parentName;
        this.version = version;
    }

    /**
     * Gets the value of the configurationRequirements property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configurationRequirements property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfigurationRequirements().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link com.fennerix.risk.service.ConfigurationRequirement }
     * </p>
     * 
     * 
     */
    public List<ConfigurationRequirement> getConfigurationRequirements() {
        // The list is created on first access, so this getter never returns null.
        if (configurationRequirements == null) {
            configurationRequirements = new ArrayList<ConfigurationRequirement>();
        }
        return this.configurationRequirements;
    }

    /**
     * Returns true if ConfigurationRequirements contains something
     */
    public boolean isSetConfigurationRequirements() {
        // An empty list counts as not set.
        return ((this.configurationRequirements != null) && (!this.configurationRequirements.isEmpty()));
    }

    /**
     * Nullifies the collection so that when you check isSet, you get false
     */
    public void unsetConfigurationRequirements() {
        this.configurationRequirements = null;
    }

    /**
     * Gets the value of the outputTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the outputTypes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOutputTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OutputType }
     * </p>
     * 
     * 
     */
    public List<OutputType> getOutputTypes() {
        // The list is created on first access, so this getter never returns null.
        if (outputTypes == null) {
            outputTypes = new ArrayList<OutputType>();
        }
        return this.outputTypes;
    }

    /**
     * Returns true if OutputTypes contains something
     */
    public boolean isSetOutputTypes() {
        // An empty list counts as not set.
        return ((this.outputTypes != null) && (!this.outputTypes.isEmpty()));
    }

    /**
     * Nullifies the collection so that when you check isSet, you get false
     */
    public void unsetOutputTypes() {
        this.outputTypes = null;
    }

    /**
     * Gets the value of the adsEnabled property.
     * 
     */
    public boolean isADSEnabled() {
        // An unset ADSEnabled reads as false, as the callers that check isSetADSEnabled take it.
        return (adsEnabled != null) && adsEnabled;
    }

    /**
     * Sets the value of the adsEnabled property.
     * 
     */
    public void setADSEnabled(boolean value) {
        this.adsEnabled = value;
    }

    /**
     * Returns true if ADSEnabled has a value set
     */
    public boolean isSetADSEnabled() {
        return (this.adsEnabled != null);
    }

    /**
     * Nullifies the primitive (in case of a string, it has to be set to null because
     * the marshaller does not differentiate between when the XML has no element or
     * if the string has a zero length and so you cannot use isSet without this.
     */
    public void unsetADSEnabled() {
        this.adsEnabled = null;
    }

    /**
     * Gets the value of the parentName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParentName() {
        return parentName;
    }

    /**
     * Sets the value of the parentName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParentName(String value) {
        this.parentName = value;
    }

    /**
     * Returns true if ParentName has a value set
     */
    public boolean isSetParentName() {
        return (this.parentName != null);
    }

    /**
     * Gets the value of the version property.
     * 
     */
    public int getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(int value) {
        this.version = value;
    }

    /**
     * Returns true if Version has a value set
     */
    public boolean isSetVersion() {
        // This always returns true, because an int field cannot be absent.
        return true;
    }

    // Equality depends only on parentName; version is ignored. The argument must be a non-null
    // ConfigurationTemplate.
    @Override
    public boolean equals(Object obj) {
        return ((ConfigurationTemplate)obj).parentName.equals(this.parentName);
    }

    // The hash code depends only on parentName, matching equals.
    @Override
    public int hashCode() {
        return (this.parentName == null) ? 0 : this.parentName.hashCode();
    }

    // Templates sort by parentName in case-sensitive String order. This throws if either
    // parentName is null.
    public int compareTo(ConfigurationTemplate linker) {
        return this.parentName.compareTo(linker.parentName);
    }
}
