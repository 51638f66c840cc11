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
 * Extends FieldConfiguration with the result type chosen from the list of available result types.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReconciliationFieldConfiguration", propOrder = {
    "availableResultTypes"
})
public class ReconciliationFieldConfiguration extends FieldConfiguration implements Serializable {

	private final static long serialVersionUID = 1L;
	// Each Integer in the list is written as its own AvailableResultTypes element.
	@XmlElement(name = "AvailableResultTypes", type = Integer.class)
	protected List<Integer> availableResultTypes;
	// A primitive, so it defaults to 0 when never assigned. Nothing checks that it is one of
	// availableResultTypes.
	@XmlAttribute(name = "ResultType", required = true)
	protected int resultType;

	/**
	 * Default constructor.
	 */
	public ReconciliationFieldConfiguration() {
	    super();
	}

	/**
	 * Fully initialising constructor.
	 */
	public ReconciliationFieldConfiguration(
			final List<Integer> availableResultTypes,
			final int resultType) {
		super();
		this.availableResultTypes = availableResultTypes;
		this.resultType = resultType;
	}

	/**
	 * 
	 * Gets the value of the availableResultTypes property.
	 * 
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the availableResultTypes property.
	 * 
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getAvailableResultTypes().add(newItem);
	 * </pre>
	 * 
	 * 
	 * Objects of the following type(s) are allowed in the list
	 * {@link Integer }
	 * 
	 * @return
	 *     vector of {@link Integer }
	 */
	public List<Integer> getAvailableResultTypes() {
		if (this.availableResultTypes == null) {
			this.availableResultTypes = new ArrayList<Integer>();
		}
		return this.availableResultTypes;
	}

	/**
	 * Whether availableResultTypes is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetAvailableResultTypes() {
		return ((this.availableResultTypes != null) && (!this.availableResultTypes.isEmpty()));
	}

	/**
	 * Unsets availableResultTypes
	 */
	public void unsetAvailableResultTypes() {
		this.availableResultTypes = null;
	}

	public int getResultType() {
		return this.resultType;
	}

	public void setResultType(final int value) {
		this.resultType = value;
	}

	// Always true, because the int field cannot be absent, even when it still holds its default of
	// 0.
	public boolean isSetResultType() {
		return true;
	}
	
}
