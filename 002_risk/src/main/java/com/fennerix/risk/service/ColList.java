package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ColList", propOrder = {
"cols"
})
public class ColList
implements Serializable
{
	private static final long serialVersionUID = 1L;
	// Each list element marshals as its own repeated Cols element, with no wrapping element.
	@XmlElement(name = "Cols")
	protected List<WSCol> cols;
	@XmlAttribute(name = "Name", required = true)
	protected String name;

	public ColList() {
	}

	// Keeps the caller's list itself, so later changes made through either reference are seen by
	// both.
	public ColList(List<WSCol> cols, String name) {
		this.cols = cols;
		this.name = name;
	}

	/**
	 * Gets the value of the cols property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the cols property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows: 
	 * <pre>
	 * getCols().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link WSCol }
	 * 
	 * 
	 */
	public List<WSCol> getCols() {
		if (cols == null) {
			cols = new ArrayList<WSCol>();
		}
		return this.cols;
	}

	/**
	 * Returns true if cols is set (has at least one element).
	 * 
	 */
	public boolean isSetCols() {
		return ((this.cols != null)&&(!this.cols.isEmpty()));
	}

	/**
	 * Unsets the cols property.
	 * 
	 */
	public void unsetCols() {
		this.cols = null;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Returns true if name is set.
	 * 
	 */
	public boolean isSetName() {
		return (this.name != null);
	}

}
