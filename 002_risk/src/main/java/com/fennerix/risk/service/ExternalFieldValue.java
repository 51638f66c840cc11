package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the value of a field on another configuration.
 * 
 * <p>
 * Java class for ExternalFieldValue complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this
 * class.
 * 
 * <pre>
 * &lt;complexType name="ExternalFieldValue">
 *   &lt;complexContent>
 *     &lt;extension base="ConfigurationFieldValueBase">
 *       &lt;attribute name="ConfigurationId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Type" type="ConfigurationFieldType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExternalFieldValue")
public class ExternalFieldValue
	extends ConfigurationFieldValueBase
	implements Serializable
{

	/**
	 * Bump this value whenever the serialized field layout changes, or Java deserialization of
	 * stored instances will fail.
	 */
	private final static long serialVersionUID = 1L;

	// Member Variables
	@XmlAttribute(name = "ConfigurationId")
	protected String configurationId;
	@XmlAttribute(name = "Name")
	protected String name;
	@XmlAttribute(name = "Type")
	protected ConfigurationFieldType type;

	public ExternalFieldValue() {
		// Do nothing
	}

	/**
	 * Points to a field on another configuration by that configuration's id plus the field name
	 * and type.
	 */
	public ExternalFieldValue(String configurationId, String name, ConfigurationFieldType type) {
		super();
		this.configurationId = configurationId;
		this.name = name;
		this.type = type;
	}

	/**
	 * Gets the value of the configurationId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getConfigurationId() {
		return configurationId;
	}

	/**
	 * Sets the value of the configurationId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setConfigurationId(String value) {
		this.configurationId = value;
	}

	/**
	 * Returns false when no configuration id was supplied, meaning the reference target is
	 * unknown.
	 */
	public boolean isSetConfigurationId() {
		return (this.configurationId != null);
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

	public boolean isSetName() {
		return (this.name != null);
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ConfigurationFieldType }
	 *     
	 */
	public ConfigurationFieldType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ConfigurationFieldType }
	 *     
	 */
	public void setType(ConfigurationFieldType value) {
		this.type = value;
	}

	/**
	 * A null type means the Type attribute was omitted from the XML.
	 */
	public boolean isSetType() {
		return (this.type != null);
	}

}
