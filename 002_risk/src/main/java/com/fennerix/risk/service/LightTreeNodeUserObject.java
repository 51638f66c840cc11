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
 * Named payload of a tree node. Identity, ordering and text form use only the name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LightTreeNodeUserObject", propOrder = { "dataPoints" })
public class LightTreeNodeUserObject implements Serializable, Comparable<LightTreeNodeUserObject> {
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "DataPoints")
	protected List<LightTreeNodeUserObjectPoint> dataPoints;
	@XmlAttribute(name = "Name", required = true)
	protected String name;

	/**
	 * Default constructor
	 * 
	 */
	public LightTreeNodeUserObject() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public LightTreeNodeUserObject(List<LightTreeNodeUserObjectPoint> dataPoints, String name) {
		super();
		// The list is stored by reference, not copied.
		this.dataPoints = dataPoints;
		this.name = name;
	}

	/**
	 * Gets the value of the dataPoints property.
	 * 
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the dataPoints property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDataPoints().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link LightTreeNodeUserObjectPoint }
	 * 
	 * 
	 */
	public List<LightTreeNodeUserObjectPoint> getDataPoints() {
		// Created on first access, so the result is never null.
		if (dataPoints == null) {
			dataPoints = new ArrayList<LightTreeNodeUserObjectPoint>();
		}
		return this.dataPoints;
	}

	/**
	 * Returns true if dataPoints is not null and is not empty, otherwise false.
	 * 
	 */
	public boolean isSetDataPoints() {
		// An empty list counts as unset.
		return ((this.dataPoints != null) && (!this.dataPoints.isEmpty()));
	}

	public void unsetDataPoints() {
		this.dataPoints = null;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value allowed object is {@link String }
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
	
	@Override
	public boolean equals(Object o) {
		// Objects with the same name are equal whatever their data points. The name must be
		// non-null.
		return ((LightTreeNodeUserObject) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		// Consistent with equals, which uses only the name.
		return name == null ? super.hashCode() : name.hashCode();
	}

	@Override
	public int compareTo(LightTreeNodeUserObject that) {
		// Orders by name in String natural order; a null name on either side throws.
		return this.name.compareTo(that.name);
	}

	@Override
	public String toString() {
		// Returns the bare name and throws NullPointerException while name is null.
		return name.toString();
	}
}
