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
 * Java class for EnumProcessFieldData complex type.
 * 
 * <pre>
 * &lt;complexType name="EnumProcessFieldData">
 *   &lt;complexContent>
 *     &lt;extension base="ProcessDataField">
 *       &lt;sequence>
 *         &lt;element name="Pairs" type="KeyValuePair" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnumProcessFieldData", propOrder = { "pairs" })
public class EnumProcessFieldData
	extends ProcessDataField
	implements Serializable
{

	// Fixed serial version; the list element type must also be serializable for the list to
	// serialize.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "Pairs")
	protected List<KeyValuePair> pairs;

	/**
	 * Default no-arg constructor
	 * 
	 */
	public EnumProcessFieldData()
	{
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public EnumProcessFieldData(final List<KeyValuePair> pairs)
	{
		super();
		this.pairs = pairs;
	}

	/**
	 * Gets the value of the pairs property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the pairs property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPairs().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link KeyValuePair }
	 * 
	 * 
	 */
	public List<KeyValuePair> getPairs()
	{
		// Lazy creation means getPairs() never returns null; calling it on an unset object
		// allocates an empty list.
		if (pairs == null)
		{
			pairs = new ArrayList<KeyValuePair>();
		}
		return this.pairs;
	}

	/**
	 * Gets a value indicating whether the pairs property is set.
	 * 
	 */
	public boolean isSetPairs()
	{
		// An allocated but empty list counts as not set, so merely calling getPairs() does not
		// make this true.
		return ((this.pairs != null) && (!this.pairs.isEmpty()));
	}

	/**
	 * Unsets the pairs property.
	 * 
	 * @see #isSetPairs()
	 */
	public void unsetPairs()
	{
		// Drops the list reference; a later getPairs() creates a fresh empty list, while callers
		// that still hold the old list no longer affect this object.
		this.pairs = null;
	}

}
