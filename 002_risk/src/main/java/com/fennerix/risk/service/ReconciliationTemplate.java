package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains basic information about a reconciliation template available on the calling server.
 * 
 * <p>Java class for ReconciliationTemplate complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReconciliationTemplate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ApplicableResults" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"applicableResults"
})
@XmlRootElement(name = "ReconciliationTemplate")
public class ReconciliationTemplate
	extends ExtensionTemplate
	implements Serializable
{

	private final static long serialVersionUID = 1L;
	// The element type is given as Integer because generic type information is erased at runtime;
	// JAXB needs it to bind each ApplicableResults int.
	@XmlElement(name = "ApplicableResults", type = Integer.class)
	protected List<Integer> applicableResults;

	/**
	 * Default constructor
	 * 
	 */
	public ReconciliationTemplate() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param applicableResults
	 * 
	 */
	public ReconciliationTemplate(final List<Integer> applicableResults) {
		super();
		// The list is stored as given; passing null is allowed, and the getter then replaces it
		// with an empty list.
		this.applicableResults = applicableResults;
	}

	/**
	 * Gets the value of the applicableResults property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the applicableResults property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getApplicableResults().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Integer }
	 * 
	 * 
	 * @return
	 *     The value of the applicableResults property.
	 */
	public List<Integer> getApplicableResults() {
		// Lazy creation means an absent ApplicableResults element and an empty list cannot be told
		// apart after this call.
		if (this.applicableResults == null) {
			this.applicableResults = new ArrayList<Integer>();
		}
		return this.applicableResults;
	}

	// Both null and empty count as not set.
	public boolean isSetApplicableResults() {
		return ((this.applicableResults!= null)&&(!this.applicableResults.isEmpty()));
	}

	public void unsetApplicableResults() {
		this.applicableResults = null;
	}

}
