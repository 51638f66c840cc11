package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Every property is an XML attribute, and fields are bound directly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationRequirement")
public class ConfigurationRequirement implements Serializable, Comparable<ConfigurationRequirement>
{
    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "ExtraInfo")
    protected String extraInfo;
    @XmlAttribute(name = "FieldName", required = true)
    protected String fieldName;
    @XmlAttribute(name = "FieldType", required = true)
    protected ConfigurationFieldType fieldType;
    @XmlAttribute(name = "GroupName", required = true)
    protected String groupName;
    /**
     * The bounds are wrappers so that "no limit" can be told apart from 0.0.
     */
    @XmlAttribute(name = "MaxValue")
    protected Double maxValue;
    @XmlAttribute(name = "MinValue")
    protected Double minValue;
    /**
     * Occurrences is a primitive int, so it always has a value and defaults to 0.
     */
    @XmlAttribute(name = "Occurrences", required = true)
    protected int occurrences;
    @XmlAttribute(name = "Required")
    protected Boolean required;
    @XmlAttribute(name = "ToolTip")
    protected EnumToolTip toolTip;
    @XmlAttribute(name = "ValueType")
    protected ConfigurationValueType valueType;

    /**
     * Default no-arg constructor
     */
    public ConfigurationRequirement() {
        super();
    }

    /**
     * Fully-initialising value constructor
     */
    public ConfigurationRequirement(String extraInfo, String fieldName, ConfigurationFieldType fieldType, String groupName, Double maxValue, Double minValue, int occurrences, Boolean required, EnumToolTip toolTip, ConfigurationValueType valueType) {
        super();
        this.extraInfo = extraInfo;
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.groupName = groupName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.occurrences = occurrences;
        this.required = required;
        this.toolTip = toolTip;
        this.valueType = valueType;
    }

    /**
     * Gets the value of the extraInfo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Sets the value of the extraInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExtraInfo(String value) {
        this.extraInfo = value;
    }

    /**
     * Returns true if ExtraInfo has a value set
     */
    public boolean isSetExtraInfo() {
        return (this.extraInfo != null);
    }

    /**
     * Gets the value of the fieldName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Sets the value of the fieldName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFieldName(String value) {
        this.fieldName = value;
    }

    /**
     * Returns true if FieldName has a value set
     */
    public boolean isSetFieldName() {
        return (this.fieldName != null);
    }

    /**
     * Gets the value of the fieldType property.
     * 
     * @return
     *     possible object is
     *     {@link ConfigurationFieldType }
     *     
     */
    public ConfigurationFieldType getFieldType() {
        return fieldType;
    }

    /**
     * Sets the value of the fieldType property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfigurationFieldType }
     *     
     */
    public void setFieldType(ConfigurationFieldType value) {
        this.fieldType = value;
    }

    /**
     * Returns true if FieldType has a value set
     */
    public boolean isSetFieldType() {
        return (this.fieldType != null);
    }

    /**
     * Gets the value of the groupName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Sets the value of the groupName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupName(String value) {
        this.groupName = value;
    }

    /**
     * Returns true if GroupName has a value set
     */
    public boolean isSetGroupName() {
        return (this.groupName != null);
    }

    /**
     * Gets the value of the maxValue property.
     * 
     */
    public double getMaxValue() {
        // The value is auto-unboxed, so this throws NullPointerException when no maximum is set.
        // Check isSetMaxValue first.
        return maxValue;
    }

    /**
     * Sets the value of the maxValue property.
     * 
     */
    public void setMaxValue(double value) {
        this.maxValue = value;
    }

    /**
     * Returns true if MaxValue has a value set
     */
    public boolean isSetMaxValue() {
        return (this.maxValue != null);
    }

    /**
     * Nullifies the primitive (in case of a string, it has to be set to null because
     * the marshaller does not differentiate between when the XML has no element or
     * if the string has a zero length and so you cannot use isSet without this.
     */
    public void unsetMaxValue() {
        this.maxValue = null;
    }

    /**
     * Gets the value of the minValue property.
     * 
     */
    public double getMinValue() {
        // The value is auto-unboxed, so this throws NullPointerException when no minimum is set.
        return minValue;
    }

    /**
     * Sets the value of the minValue property.
     * 
     */
    public void setMinValue(double value) {
        this.minValue = value;
    }

    /**
     * Returns true if MinValue has a value set
     */
    public boolean isSetMinValue() {
        return (this.minValue != null);
    }

    /**
     * Nullifies the primitive (in case of a string, it has to be set to null because
     * the marshaller does not differentiate between when the XML has no element or
     * if the string has a zero length and so you cannot use isSet without this.
     */
    public void unsetMinValue() {
        this.minValue = null;
    }

    /**
     * Gets the value of the occurrences property.
     * 
     */
    public int getOccurrences() {
        return occurrences;
    }

    /**
     * Sets the value of the occurrences property.
     * 
     */
    public void setOccurrences(int value) {
        this.occurrences = value;
    }

    /**
     * Returns true if Occurrences has a value set
     */
    public boolean isSetOccurrences() {
        // This always returns true, because an int field cannot be absent.
        return true;
    }

    /**
     * Gets the value of the required property.
     * 
     */
    public boolean isRequired() {
        // The value is auto-unboxed, so this throws NullPointerException while Required is unset.
        return required;
    }

    /**
     * Sets the value of the required property.
     * 
     */
    public void setRequired(boolean value) {
        this.required = value;
    }

    /**
     * Returns true if Required has a value set
     */
    public boolean isSetRequired() {
        return (this.required != null);
    }

    /**
     * Nullifies the primitive (in case of a string, it has to be set to null because
     * the marshaller does not differentiate between when the XML has no element or
     * if the string has a zero length and so you cannot use isSet without this.
     */
    public void unsetRequired() {
        this.required = null;
    }

    /**
     * Gets the value of the toolTip property.
     * 
     * @return
     *     possible object is
     *     {@link EnumToolTip }
     *     
     */
    public EnumToolTip getToolTip() {
        return toolTip;
    }

    /**
     * Sets the value of the toolTip property.
     * 
     * @param value
     *     allowed object is
     *     {@link EnumToolTip }
     *     
     */
    public void setToolTip(EnumToolTip value) {
        this.toolTip = value;
    }

    /**
     * Returns true if ToolTip has a value set
     */
    public boolean isSetToolTip() {
        return (this.toolTip != null);
    }

    /**
     * Gets the value of the valueType property.
     * 
     * @return
     *     possible object is
     *     {@link ConfigurationValueType }
     *     
     */
    public ConfigurationValueType getValueType() {
        return valueType;
    }

    /**
     * Sets the value of the valueType property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfigurationValueType }
     *     
     */
    public void setValueType(ConfigurationValueType value) {
        this.valueType = value;
    }

    /**
     * Returns true if ValueType has a value set
     */
    public boolean isSetValueType() {
        return (this.valueType != null);
    }

    /**
     * Equality depends only on fieldType, so two requirements with different field names but the
     * same type compare equal. The argument must be a non-null ConfigurationRequirement.
     */
    @Override
    public boolean equals(Object obj) {
        return ((ConfigurationRequirement)obj).fieldType.equals(this.fieldType);
    }

    @Override
    public int hashCode() {
        return (this.fieldType == null) ? 0 : this.fieldType.hashCode();
    }

    /**
     * Requirements sort by the declaration order of the ConfigurationFieldType constants. This
     * throws if either fieldType is null.
     */
    public int compareTo(ConfigurationRequirement linker) {
        return this.fieldType.compareTo(linker.fieldType);
    }
}
