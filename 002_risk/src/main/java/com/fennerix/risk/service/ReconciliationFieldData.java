package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the data for a specific Reconciliation field.
 * 
 * 
 * <p>Java class for ReconciliationFieldData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReconciliationFieldData">
 *   &lt;complexContent>
 *     &lt;extension base="ProcessDataField">
 *       &lt;sequence>
 *         &lt;element name="ReconciliationConfigurations" type="ReconciliationFieldConfiguration" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="AvailableReconciliations" type="KeyValuePair" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="AvailableReconciliationInstanceTypes" type="KeyValuePair" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReconciliationFieldData", propOrder = {
	"reconciliationConfigurations",
	"availableReconciliations",
	"availableReconciliationInstanceTypes"
})
public class ReconciliationFieldData
	extends ProcessDataField
	implements Serializable
{

	// Kept at 1 so serialized instances stay compatible; changing it makes previously written
	// streams fail to deserialize.
	private final static long serialVersionUID = 1L;
	// Field access is used, so JAXB reads and writes this field directly and the element name here
	// must match the schema exactly.
	@XmlElement(name = "ReconciliationConfigurations")
	protected List<ReconciliationFieldConfiguration> reconciliationConfigurations;
	@XmlElement(name = "AvailableReconciliations")
	protected List<KeyValuePair> availableReconciliations;
	@XmlElement(name = "AvailableReconciliationInstanceTypes")
	protected List<KeyValuePair> availableReconciliationInstanceTypes;

	/**
	 * Default constructor
	 * 
	 */
	public ReconciliationFieldData() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param availableReconciliationInstanceTypes
	 * @param reconciliationConfigurations
	 * @param availableReconciliations
	 * 
	 */
	public ReconciliationFieldData(final List<ReconciliationFieldConfiguration> reconciliationConfigurations, final List<KeyValuePair> availableReconciliations, final List<KeyValuePair> availableReconciliationInstanceTypes) {
		super();
		// The caller's list is stored by reference, so later changes the caller makes to it show
		// up in this object.
		this.reconciliationConfigurations = reconciliationConfigurations;
		this.availableReconciliations = availableReconciliations;
		this.availableReconciliationInstanceTypes = availableReconciliationInstanceTypes;
	}

	/**
	 * Gets the value of the reconciliationConfigurations property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the reconciliationConfigurations property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getReconciliationConfigurations().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ReconciliationFieldConfiguration }
	 * 
	 * 
	 * @return
	 *     The value of the reconciliationConfigurations property.
	 */
	public List<ReconciliationFieldConfiguration> getReconciliationConfigurations() {
		// A null list is replaced on first access, so callers never get null here; an absent
		// element and an empty list look the same afterwards.
		if (this.reconciliationConfigurations == null) {
			this.reconciliationConfigurations = new ArrayList<ReconciliationFieldConfiguration>();
		}
		return this.reconciliationConfigurations;
	}

	// Returns false for both a null list and an empty one, so an empty list counts as unset.
	public boolean isSetReconciliationConfigurations() {
		return ((this.reconciliationConfigurations!= null)&&(!this.reconciliationConfigurations.isEmpty()));
	}

	// Setting the list to null means the element is left out on marshalling, and the next getter
	// call creates a fresh empty list.
	public void unsetReconciliationConfigurations() {
		this.reconciliationConfigurations = null;
	}

	/**
	 * Gets the value of the availableReconciliations property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the availableReconciliations property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getAvailableReconciliations().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link KeyValuePair }
	 * 
	 * 
	 * @return
	 *     The value of the availableReconciliations property.
	 */
	public List<KeyValuePair> getAvailableReconciliations() {
		// Creates the list lazily so that add works even when no AvailableReconciliations elements
		// were unmarshalled.
		if (this.availableReconciliations == null) {
			this.availableReconciliations = new ArrayList<KeyValuePair>();
		}
		return this.availableReconciliations;
	}

	public boolean isSetAvailableReconciliations() {
		return ((this.availableReconciliations!= null)&&(!this.availableReconciliations.isEmpty()));
	}

	public void unsetAvailableReconciliations() {
		this.availableReconciliations = null;
	}

	/**
	 * Gets the value of the availableReconciliationInstanceTypes property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the availableReconciliationInstanceTypes property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getAvailableReconciliationInstanceTypes().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link KeyValuePair }
	 * 
	 * 
	 * @return
	 *     The value of the availableReconciliationInstanceTypes property.
	 */
	public List<KeyValuePair> getAvailableReconciliationInstanceTypes() {
		// Lazy creation here too; the getter therefore changes state, and a following isSet call
		// still returns false until an item is added.
		if (this.availableReconciliationInstanceTypes == null) {
			this.availableReconciliationInstanceTypes = new ArrayList<KeyValuePair>();
		}
		return this.availableReconciliationInstanceTypes;
	}

	public boolean isSetAvailableReconciliationInstanceTypes() {
		return ((this.availableReconciliationInstanceTypes!= null)&&(!this.availableReconciliationInstanceTypes.isEmpty()));
	}

	public void unsetAvailableReconciliationInstanceTypes() {
		this.availableReconciliationInstanceTypes = null;
	}

}
