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
 * Named set of lookup key rows, along with the members it inherits from RemoteObject.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LookupKeys", propOrder = {
		"lookupKeyRows"})
public class LookupKeys  extends RemoteObject implements Serializable {
	private static final long serialVersionUID = 1L;
	// Each row is written as a repeated LookupKeyRows child element.
	@XmlElement(name = "LookupKeyRows")
	protected List<LookupKeyRow> lookupKeyRows;
	// Held as text; no date parsing is done here.
	@XmlAttribute(name = "CoverageEnd")
	protected String coverageEnd;
	// Primitive int, so an absent attribute becomes 0.
	@XmlAttribute(name = "Id", required = true)
	protected int id;
	// Held as a string, not a boolean, so any text passes through unchanged.
	@XmlAttribute(name = "IsCall")
	protected String isCall;
	@XmlAttribute(name = "Name", required = true)
	protected String name;

	/**
	 * Default constructor
	 * 
	 */
	public LookupKeys() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public LookupKeys(List<LookupKeyRow> lookupKeyRows, String coverageEnd,
			int id, String isCall, String name) {
		super();
		// The list is stored by reference, not copied.
		this.lookupKeyRows = lookupKeyRows;
		this.coverageEnd = coverageEnd;
		this.id = id;
		this.isCall = isCall;
		this.name = name;
	}

	/**
	 * Gets the value of the lookupKeyRows property.
	 * 
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the lookupKeyRows property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getLookupKeyRows().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LookupKeyRow }
	 * 
	 * 
	 */
	public List<LookupKeyRow> getLookupKeyRows() {
		// Created on first access, so callers can add rows without a null check.
		if (lookupKeyRows == null) {
			lookupKeyRows = new ArrayList<LookupKeyRow>();
		}
		return this.lookupKeyRows;
	}

	/**
	 * Returns true if lookupKeyRows is not null and is not empty, otherwise false.
	 * 
	 */
	public boolean isSetLookupKeyRows() {
		// An empty row list counts as unset.
		return ((this.lookupKeyRows != null) && (!this.lookupKeyRows.isEmpty()));
	}

	// The next getLookupKeyRows call creates a new empty list.
	public void unsetLookupKeyRows() {
		this.lookupKeyRows = null;
	}

	/**
	 * Gets the value of the coverageEnd property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getCoverageEnd() {
		return coverageEnd;
	}

	/**
	 * Sets the value of the coverageEnd property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setCoverageEnd(String value) {
		this.coverageEnd = value;
	}

	/**
	 * Returns true if coverageEnd is not null, otherwise false.
	 * 
	 */
	public boolean isSetCoverageEnd() {
		return (coverageEnd != null);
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
		// Always true because id is primitive; 0 is reported as set.
		return true;
	}

	/**
	 * Gets the value of the isCall property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getIsCall() {
		return isCall;
	}

	/**
	 * Sets the value of the isCall property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setIsCall(String value) {
		this.isCall = value;
	}

	/**
	 * Returns true if isCall is not null, otherwise false.
	 * 
	 */
	public boolean isSetIsCall() {
		return (isCall != null);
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

}
