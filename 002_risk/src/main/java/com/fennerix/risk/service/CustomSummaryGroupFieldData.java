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
 * Java class for CustomSummaryGroupFieldData complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="CustomSummaryGroupFieldData">
 *   &lt;complexContent>
 *     &lt;extension base="ProcessDataField">
 *       &lt;sequence>
 *         &lt;element name="SummaryGroupConfigurations" type="SummaryGroupFieldConfiguration" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomSummaryGroupFieldData", propOrder = {
	"summaryGroupConfigurations"
})
public class CustomSummaryGroupFieldData extends ProcessDataField implements Serializable {
	// Keep in step with ProcessDataField's serialized form when fields change.
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "SummaryGroupConfigurations")
	protected List<SummaryGroupFieldConfiguration> summaryGroupConfigurations;

	public CustomSummaryGroupFieldData() {
		// default constructor
	}

	// Keeps the caller's list by reference, so later changes on either side are shared.
	public CustomSummaryGroupFieldData(List<SummaryGroupFieldConfiguration> summaryGroupConfigurations) {
		this.summaryGroupConfigurations = summaryGroupConfigurations;
	}
	/**
	 * Gets the value of the summaryGroupConfigurations property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the summaryGroupConfigurations property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 *    getSummaryGroupConfigurations().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SummaryGroupFieldConfiguration }
	 * 
	 * 
	 */
	public List<SummaryGroupFieldConfiguration> getSummaryGroupConfigurations() {
		// Lazily creates the list so callers can add without a null check; after this call the
		// list is non-null but may be empty.
		if (summaryGroupConfigurations == null) {
			summaryGroupConfigurations = new ArrayList<SummaryGroupFieldConfiguration>();
		}
		return this.summaryGroupConfigurations;
	}

	/**
	 * Returns true if summaryGroupConfigurations is set.
	 * 
	 */
	public boolean isSetSummaryGroupConfigurations() {
		// Empty counts as unset, so an empty list and null marshal the same way.
		return ((this.summaryGroupConfigurations != null) && (!this.summaryGroupConfigurations.isEmpty()));
	}

	/**
	 * Unsets the summaryGroupConfigurations property
	 * 
	 */
	public void unsetSummaryGroupConfigurations() {
		this.summaryGroupConfigurations = null;
	}

}
