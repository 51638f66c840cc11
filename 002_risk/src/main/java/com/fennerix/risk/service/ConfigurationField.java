package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationField", propOrder = {
"configurationValues"
})
public class ConfigurationField
implements Serializable, Comparable<ConfigurationField>
{
	private static final long serialVersionUID = 1L;
	// Each value marshals as a repeated ConfigurationValues element, with no wrapping element.
	@XmlElement(name = "ConfigurationValues")
	protected List<String> configurationValues;
	@XmlAttribute(name = "CustomFieldName")
	protected String customFieldName;
	// Required in the schema and used by equals, compareTo and toString, which all fail when it is
	// null.
	@XmlAttribute(name = "FieldType", required = true)
	protected ConfigurationFieldType fieldType;
	@XmlAttribute(name = "GroupType")
	protected ConfigurationGroupType groupType;

	public ConfigurationField() {
	}

	public ConfigurationField(List<String> configurationValues,
			String customFieldName,
			ConfigurationFieldType fieldType,
			ConfigurationGroupType groupType) {
		this.configurationValues = configurationValues;
		this.customFieldName = customFieldName;
		this.fieldType = fieldType;
		this.groupType = groupType;
	}

	// Creates an empty list on first call so callers can add to it directly; the returned list is
	// the live field.
	public List<String> getConfigurationValues() {
		if (configurationValues == null) {
			configurationValues = new ArrayList<String>();
		}
		return this.configurationValues;
	}

	/**
	 * Returns true if configurationValues is set (has at least one element).
	 * 
	 */
	public boolean isSetConfigurationValues() {
		return ((this.configurationValues != null)&&(!this.configurationValues.isEmpty()));
	}

	/**
	 * Unsets the configurationValues property.
	 * 
	 */
	public void unsetConfigurationValues() {
		this.configurationValues = null;
	}

	/**
	 * Gets the value of the customFieldName property.
	 * 
	 */
	public String getCustomFieldName() {
		return customFieldName;
	}

	/**
	 * Sets the value of the customFieldName property.
	 * 
	 */
	public void setCustomFieldName(String value) {
		this.customFieldName = value;
	}

	/**
	 * Returns true if customFieldName is set.
	 * 
	 */
	public boolean isSetCustomFieldName() {
		return (this.customFieldName != null);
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
	 * Returns true if fieldType is set.
	 * 
	 */
	public boolean isSetFieldType() {
		return (this.fieldType != null);
	}

	/**
	 * Gets the value of the groupType property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ConfigurationGroupType }
	 *     
	 */
	public ConfigurationGroupType getGroupType() {
		return groupType;
	}

	/**
	 * Sets the value of the groupType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ConfigurationGroupType }
	 *     
	 */
	public void setGroupType(ConfigurationGroupType value) {
		this.groupType = value;
	}

	/**
	 * Returns true if groupType is set.
	 * 
	 */
	public boolean isSetGroupType() {
		return (this.groupType != null);
	}

	// Two fields are equal when fieldType matches, whatever their values or custom name. A
	// non-ConfigurationField argument is never equal, and hashCode is derived from fieldType to
	// match.
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ConfigurationField)) {
			return false;
		}
		return ((ConfigurationField)obj).fieldType.equals(this.fieldType);
	}

	@Override
	public int hashCode() {
		return (this.fieldType == null) ? 0 : this.fieldType.hashCode();
	}

	// Orders by the enum's declaration order in ConfigurationFieldType, not alphabetically; the
	// entries at its end break alphabetical order.
	@Override
	public int compareTo(ConfigurationField o) {
		return this.fieldType.compareTo(o.fieldType);
	}

	@Override
	public String toString() {
		return this.fieldType.toString();
	}
}
