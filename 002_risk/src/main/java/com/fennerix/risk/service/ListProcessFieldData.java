package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds a list of string values to the fields it gets from ProcessDataField.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListProcessFieldData", propOrder = {
		"values"})
public class ListProcessFieldData  extends ProcessDataField implements Serializable {
	private static final long serialVersionUID = 1L;
	// Each value is written as a repeated Values child element.
	@XmlElement(name = "Values")
	protected List<String> values;

	/**
	 * Default constructor
	 * 
	 */
	public ListProcessFieldData() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public ListProcessFieldData(List<String> values) {
		super();
		// Stored by reference; changes the caller makes to the list later show up here.
		this.values = values;
	}

	/**
	 * Gets the value of the values property.
	 * 
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the values property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getValues().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link String }
	 * 
	 * 
	 */
	public List<String> getValues() {
		// Created on first access, so callers can add values without a null check.
		if (values == null) {
			values = new ArrayList<String>();
		}
		return this.values;
	}

	/**
	 * Returns true if values is not null and is not empty, otherwise false.
	 * 
	 */
	public boolean isSetValues() {
		// An empty list counts as unset.
		return ((this.values != null) && (!this.values.isEmpty()));
	}

	public void unsetValues() {
		this.values = null;
	}

}
