package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Lookup key entry that also carries whatever it inherits from RemoteObject.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LookupKeyRow")
public class LookupKeyRow extends RemoteObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, so a missing attribute reads as 0 and cannot be told apart from a real 0.
	 */
	@XmlAttribute(name = "Id", required = true)
	protected int id;
	@XmlAttribute(name = "KeySpecification", required = true)
	protected String keySpecification;
	@XmlAttribute(name = "KeyType", required = true)
	protected String keyType;
	@XmlAttribute(name = "Name", required = true)
	protected String name;
	@XmlAttribute(name = "SpecificationType", required = true)
	protected String specificationType;

	/**
	 * Default constructor
	 * 
	 */
	public LookupKeyRow() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public LookupKeyRow(int id, String keySpecification,
			String keyType, String name, String specificationType) {
		super();
		// The strings are stored as given; null leaves the matching attribute out of the XML.
		this.id = id;
		this.keySpecification = keySpecification;
		this.keyType = keyType;
		this.name = name;
		this.specificationType = specificationType;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 */
	public void setId(int value) {
		this.id = value;
	}

	/**
	 * Always returns true, as id is a primitive value.
	 * 
	 */
	public boolean isSetId() {
		// Always true because a primitive cannot be unset, even when id is still 0.
		return true;
	}

	/**
	 * Gets the value of the keySpecification property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getKeySpecification() {
		return keySpecification;
	}

	/**
	 * Sets the value of the keySpecification property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setKeySpecification(String value) {
		this.keySpecification = value;
	}

	/**
	 * Returns true if keySpecification is not null, otherwise false.
	 * 
	 */
	public boolean isSetKeySpecification() {
		// Marked required in the schema, but can still be null in memory until set.
		return (keySpecification != null);
	}

	/**
	 * Gets the value of the keyType property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getKeyType() {
		return keyType;
	}

	/**
	 * Sets the value of the keyType property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setKeyType(String value) {
		this.keyType = value;
	}

	/**
	 * Returns true if keyType is not null, otherwise false.
	 * 
	 */
	public boolean isSetKeyType() {
		return (keyType != null);
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Returns true if name is not null, otherwise false.
	 * 
	 */
	public boolean isSetName() {
		return (name != null);
	}

	/**
	 * Gets the value of the specificationType property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getSpecificationType() {
		return specificationType;
	}

	/**
	 * Sets the value of the specificationType property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setSpecificationType(String value) {
		this.specificationType = value;
	}

	/**
	 * Returns true if specificationType is not null, otherwise false.
	 * 
	 */
	public boolean isSetSpecificationType() {
		return (specificationType != null);
	}

}
