/*
 * Holds one ConfigurationFieldType for XML binding, written as the required Type element. JAXB
 * reads and writes the field directly, not through the accessors.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessDataField", propOrder = {
    "type"
})
public class ProcessDataField extends RemoteObject implements Serializable {

	private final static long serialVersionUID = 1L;
	@XmlElement(name = "Type", required = true)
	protected ConfigurationFieldType type;

	/**
	 * Default constructor
	 */
	public ProcessDataField() {
		super();
	}

	/**
	 * Fully initialising constructor
	 */
	public ProcessDataField(final ConfigurationFieldType type) {
		super();
		this.type = type;
	}

	public ConfigurationFieldType getType() {
		return type;
	}

	public void setType(final ConfigurationFieldType value) {
		this.type = value;
	}

	// Returns false until a type arrives through the constructor, setType or unmarshalling.
	public boolean isSetType() {
		return (this.type != null);
	}
}
