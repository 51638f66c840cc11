package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ComparisonFieldValue", propOrder = {
"elementIds"
})
public class ComparisonFieldValue extends ConfigurationFieldValueBase
implements Serializable
{
	private static final long serialVersionUID = 1L;
	// Each id marshals as a repeated ElementIds element; null and empty both produce no elements.
	@XmlElement(name = "ElementIds")
	protected List<String> elementIds;

	public ComparisonFieldValue() {
	}

	// Keeps the caller's list itself rather than copying it.
	public ComparisonFieldValue(List<String> elementIds) {
				this.elementIds = elementIds;
	}

	/**
	 * Gets the value of the elementIds property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the elementIds property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows: 
	 * <pre>
	 * getElementIds().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link String }
	 * 
	 * 
	 */
	public List<String> getElementIds() {
		if (elementIds == null) {
			elementIds = new ArrayList<String>();
		}
		return this.elementIds;
	}

	/**
	 * Returns true if elementIds is set (has at least one element).
	 * 
	 */
	public boolean isSetElementIds() {
		return ((this.elementIds != null)&&(!this.elementIds.isEmpty()));
	}

	/**
	 * Unsets the elementIds property.
	 * 
	 */
	public void unsetElementIds() {
		this.elementIds = null;
	}
}
