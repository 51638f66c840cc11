package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DataRow complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DataRow">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;sequence>
 *         &lt;element name="Values" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataRow", propOrder = {
	"values"
})
public class DataRow extends RemoteObject implements Serializable {
	// Bump when fields change so stale serialized copies fail loudly.
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Values")
	protected List<String> values;

	public DataRow() {
		// default constructor
	}

	// Keeps the caller's list by reference, so later changes on either side are shared.
	public DataRow(List<String> values) {

		this.values = values;
	}

	/**
	 * Gets the value of the values property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the values property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 *    getValues().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getValues() {
		// Created on first access, so getValues never returns null.
		if (values == null) {
			values = new ArrayList<String>();
		}
		return this.values;
	}

	/**
	 * Returns true if values is set.
	 * 
	 */
	public boolean isSetValues() {
		// An empty list counts as unset, the same as null.
		return ((this.values != null) && (!this.values.isEmpty()));
	}

	/**
	 * Unsets the values property
	 * 
	 */
	public void unsetValues() {
		this.values = null;
	}

}
