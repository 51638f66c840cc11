package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BooleanFieldValue")
public class BooleanFieldValue extends ConfigurationFieldValueBase
implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a Boolean wrapper so an absent attribute stays null and is left out when marshalled.
	 */
	@XmlAttribute(name = "Value")
	protected Boolean value;

	public BooleanFieldValue() {
	}

	public BooleanFieldValue(Boolean value) {
		this.value = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 */
	public boolean isValue() {
		return Boolean.TRUE.equals(value);
	}

	/**
	 * Sets the value of the value property.
	 * 
	 */
	public void setValue(boolean value) {
		this.value = value;
	}

	/**
	 * Returns true if value is set.
	 * 
	 */
	public boolean isSetValue() {
		return (this.value!= null);
	}

	/**
	 * Unsets the value of the value property.
	 * 
	 */
	public void unsetValue() {
		this.value = null;
	}
}
