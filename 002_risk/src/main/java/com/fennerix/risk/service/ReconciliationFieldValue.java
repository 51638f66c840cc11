package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Provides the required information to supply a reconciliation field's value.
 * 
 * 
 * <p>Java class for ReconciliationFieldValue complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReconciliationFieldValue">
 *   &lt;complexContent>
 *     &lt;extension base="ConfigurationFieldValueBase">
 *       &lt;sequence>
 *         &lt;element name="ReconciliationConfigurationIds" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReconciliationFieldValue", propOrder = {
	"reconciliationConfigurationIds"
})
public class ReconciliationFieldValue
	extends ConfigurationFieldValueBase
	implements Serializable
{

	// Kept at 1 for serialization compatibility with instances already written out.
	private final static long serialVersionUID = 1L;
	@XmlElement(name = "ReconciliationConfigurationIds")
	protected List<String> reconciliationConfigurationIds;

	/**
	 * Default constructor
	 * 
	 */
	public ReconciliationFieldValue() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param reconciliationConfigurationIds
	 * 
	 */
	public ReconciliationFieldValue(final List<String> reconciliationConfigurationIds) {
		super();
		// The list is stored by reference, not copied, so the caller and this object share one
		// list.
		this.reconciliationConfigurationIds = reconciliationConfigurationIds;
	}

	/**
	 * Gets the value of the reconciliationConfigurationIds property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the reconciliationConfigurationIds property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getReconciliationConfigurationIds().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link String }
	 * 
	 * 
	 * @return
	 *     The value of the reconciliationConfigurationIds property.
	 */
	public List<String> getReconciliationConfigurationIds() {
		// Never returns null; the id list is created empty on first access.
		if (this.reconciliationConfigurationIds == null) {
			this.reconciliationConfigurationIds = new ArrayList<String>();
		}
		return this.reconciliationConfigurationIds;
	}

	// An empty id list reports as unset, the same as null.
	public boolean isSetReconciliationConfigurationIds() {
		return ((this.reconciliationConfigurationIds!= null)&&(!this.reconciliationConfigurationIds.isEmpty()));
	}

	public void unsetReconciliationConfigurationIds() {
		this.reconciliationConfigurationIds = null;
	}

}
