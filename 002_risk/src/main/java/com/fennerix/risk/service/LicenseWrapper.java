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
 * Root element of a licence response: a list of features plus the database they belong to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "elements" })
@XmlRootElement(name = "LicenseWrapper")
public class LicenseWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	// Each feature is written as a repeated Elements child element.
	@XmlElement(name = "Elements")
	protected List<LicenseFeature> elements;
	@XmlAttribute(name = "DatabaseName")
	protected String databaseName;

	/**
	 * Default constructor
	 * 
	 */
	public LicenseWrapper() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public LicenseWrapper(List<LicenseFeature> elements, String databaseName) {
		super();
		// The list is stored by reference, so later changes the caller makes to it show up in this
		// wrapper.
		this.elements = elements;
		this.databaseName = databaseName;
	}

	/**
	 * Gets the value of the elements property.
	 * 
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present inside
	 * the JAXB object. This is why there is not a <CODE>set</CODE> method for the
	 * elements property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 *    getElements().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LicenseFeature }
	 * 
	 * 
	 */
	public List<LicenseFeature> getElements() {
		// Created on first access, so callers never get null and can add to the result directly.
		if (elements == null) {
			elements = new ArrayList<LicenseFeature>();
		}
		return elements;
	}

	/**
	 * Returns true if elements is not null and is not empty, otherwise false.
	 * 
	 */
	public boolean isSetElements() {
		// An empty list counts as unset, the same as null.
		return ((elements != null) && (!elements.isEmpty()));
	}

	// After this call the next getElements call hands back a new empty list.
	public void unsetElements() {
		elements = null;
	}

	/**
	 * Gets the value of the databaseName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * Sets the value of the databaseName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDatabaseName(String value) {
		databaseName = value;
	}

	/**
	 * Returns true if databaseName is not null, otherwise false.
	 * 
	 */
	public boolean isSetDatabaseName() {
		return (databaseName != null);
	}

}
