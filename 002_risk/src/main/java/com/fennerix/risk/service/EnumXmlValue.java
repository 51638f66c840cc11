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
 * Contains a list of string values that represent the value of an enumerated list.
 * 
 * 
 * <p>Java class for EnumXmlValue complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EnumXmlValue">
 *   &lt;complexContent>
 *     &lt;extension base="XmlValue">
 *       &lt;sequence>
 *         &lt;element name="Values" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ClassName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ListType" use="required" type="ListType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnumXmlValue", propOrder = {
	"values"
})
public class EnumXmlValue
	extends XmlValue
	implements Serializable
{

	// Bump this value whenever the serialized field layout changes, or Java deserialization of
	// stored instances will fail.
	private final static long serialVersionUID = 1L;

	// Member Variables
	@XmlElement(name = "Values")
	protected List<String> values;

	// Required by the schema, but nothing here enforces it: a null class name is only caught by a
	// validating marshaller.
	@XmlAttribute(name = "ClassName", required = true)
	protected String className;

	@XmlAttribute(name = "ListType", required = true)
	protected ListType listType;

	public EnumXmlValue() {
		// Do nothing
	}

	// Keeps the caller's list by reference, so later changes to that list show up here. A null
	// list becomes an empty list on the first getValues call.
	public EnumXmlValue(List<String> values, String className, ListType listType) {
		super();
		this.values = values;
		this.className = className;
		this.listType = listType;
	}

	/**
	 * Gets the value of the values property.
	 * 
	 * <p>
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
		// Creating the list lazily lets callers add items straight away. Note that this makes
		// isSetValues true only once an element is added.
		if (values == null) {
			values = new ArrayList<String>();
		}
		return this.values;
	}

	/**
	 * Returns <tt>true</tt> if the list exists and contains at least one element.
	 */
	public boolean isSetValues() {
		// An empty list counts as unset, the same as a null one, so an empty Values sequence and
		// no sequence at all look alike here.
		return ((this.values != null) && (!this.values.isEmpty()));
	}

	public void unsetValues() {
		// Resetting to null lets getValues create a fresh empty list on its next call.
		this.values = null;
	}

	/**
	 * Gets the value of the className property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Sets the value of the className property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setClassName(String value) {
		this.className = value;
	}

	public boolean isSetClassName() {
		return (this.className != null);
	}

	/**
	 * Gets the value of the listType property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ListType }
	 *     
	 */
	public ListType getListType() {
		return listType;
	}

	/**
	 * Sets the value of the listType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ListType }
	 *     
	 */
	public void setListType(ListType value) {
		this.listType = value;
	}

	public boolean isSetListType() {
		return (this.listType != null);
	}

}
