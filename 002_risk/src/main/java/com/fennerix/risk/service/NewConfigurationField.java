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
 * Configuration field whose identity, ordering and text form rest only on fieldType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NewConfigurationField", propOrder = {
		"configurationValues" })
public class NewConfigurationField implements Serializable, Comparable<NewConfigurationField> {
	private static final long serialVersionUID = 1L;
	// Each value is written as a repeated ConfigurationValues child element.
	@XmlElement(name = "ConfigurationValues")
	protected List<ConfigurationFieldValue> configurationValues;
	@XmlAttribute(name = "ExtraInfo")
	protected String extraInfo;
	@XmlAttribute(name = "FieldName")
	protected String fieldName;
	// Marked required in the schema, and it must be non-null before equals, compareTo or toString
	// are called.
	@XmlAttribute(name = "FieldType", required = true)
	protected ConfigurationFieldType fieldType;

	/**
	 * Default constructor
	 * 
	 */
	public NewConfigurationField() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public NewConfigurationField(List<ConfigurationFieldValue> configurationValues, String extraInfo, String fieldName,
			ConfigurationFieldType fieldType) {
		super();
		// The list is stored by reference, not copied.
		this.configurationValues = configurationValues;
		this.extraInfo = extraInfo;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
	}

	/**
	 * Gets the value of the configurationValues property.
	 * 
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the configurationValues property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getConfigurationValues().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ConfigurationFieldValue }
	 * 
	 * 
	 */
	public List<ConfigurationFieldValue> getConfigurationValues() {
		// Created on first access, so callers always get a list they can add to.
		if (configurationValues == null) {
			configurationValues = new ArrayList<ConfigurationFieldValue>();
		}
		return this.configurationValues;
	}

	/**
	 * Returns true if configurationValues is not null and is not empty, otherwise false.
	 * 
	 */
	public boolean isSetConfigurationValues() {
		// An empty list counts as unset.
		return ((this.configurationValues != null) && (!this.configurationValues.isEmpty()));
	}

	public void unsetConfigurationValues() {
		this.configurationValues = null;
	}

	/**
	 * Gets the value of the extraInfo property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Sets the value of the extraInfo property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setExtraInfo(String value) {
		this.extraInfo = value;
	}

	/**
	 * Returns true if extraInfo is not null, otherwise false.
	 * 
	 */
	public boolean isSetExtraInfo() {
		return (extraInfo != null);
	}

	/**
	 * Gets the value of the fieldName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Sets the value of the fieldName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setFieldName(String value) {
		this.fieldName = value;
	}

	/**
	 * Returns true if fieldName is not null, otherwise false.
	 * 
	 */
	public boolean isSetFieldName() {
		return (fieldName != null);
	}

	/**
	 * Gets the value of the fieldType property.
	 * 
	 * @return possible object is {@link ConfigurationFieldType }
	 * 
	 */
	public ConfigurationFieldType getFieldType() {
		return fieldType;
	}

	/**
	 * Sets the value of the fieldType property.
	 * 
	 * @param value allowed object is {@link ConfigurationFieldType }
	 * 
	 */
	public void setFieldType(ConfigurationFieldType value) {
		fieldType = value;
	}

	/**
	 * Returns true if fieldType is not null, otherwise false.
	 * 
	 */
	public boolean isSetFieldType() {
		return (fieldType != null);
	}

	@Override
	public boolean equals(Object o) {
		// Two fields with the same fieldType are equal even when their names, extra info or values
		// differ.
		if (!(o instanceof NewConfigurationField)) {
			return false;
		}
		return ((NewConfigurationField) o).fieldType.equals(fieldType);
	}

	@Override
	public int hashCode() {
		return fieldType.hashCode();
	}

	@Override
	public int compareTo(NewConfigurationField that) {
		// Orders by the enum's declaration order, not by field name.
		return this.fieldType.compareTo(that.fieldType);
	}

	@Override
	public String toString() {
		// Gives the enum's text, not the field name.
		return fieldType.toString();
	}
}
