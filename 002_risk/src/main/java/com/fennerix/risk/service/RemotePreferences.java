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
 * Provides information on user-based preferences for remote risk applications.
 * 
 * <p>Java class for RemotePreferences complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RemotePreferences">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;sequence>
 *         &lt;element name="DashboardAppOptions" type="DashboardAppOptions" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="PreferencesBase64Xml" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="User" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemotePreferences", propOrder = {
	"dashboardAppOptions"
})
public class RemotePreferences
	extends RemoteObject
	implements Serializable
{

	private final static long serialVersionUID = 1L;
	@XmlElement(name = "DashboardAppOptions")
	protected List<DashboardAppOptions> dashboardAppOptions;
	// Required by the schema, but the constructors and setters accept null.
	@XmlAttribute(name = "PreferencesBase64Xml", required = true)
	protected String preferencesBase64Xml;
	@XmlAttribute(name = "User", required = true)
	protected String user;

	/**
	 * Default constructor
	 * 
	 */
	public RemotePreferences() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param dashboardAppOptions
	 * @param preferencesBase64Xml
	 * @param user
	 * 
	 */
	public RemotePreferences(final List<DashboardAppOptions> dashboardAppOptions, final String preferencesBase64Xml, final String user) {
		super();
		// The options list is kept by reference, without copying.
		this.dashboardAppOptions = dashboardAppOptions;
		this.preferencesBase64Xml = preferencesBase64Xml;
		this.user = user;
	}

	/**
	 * Gets the value of the dashboardAppOptions property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the dashboardAppOptions property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getDashboardAppOptions().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DashboardAppOptions }
	 * 
	 * 
	 * @return
	 *     The value of the dashboardAppOptions property.
	 */
	public List<DashboardAppOptions> getDashboardAppOptions() {
		// Created empty on first access so callers can add to it without a null check.
		if (this.dashboardAppOptions == null) {
			this.dashboardAppOptions = new ArrayList<DashboardAppOptions>();
		}
		return this.dashboardAppOptions;
	}

	// An empty options list counts as unset.
	public boolean isSetDashboardAppOptions() {
		return ((this.dashboardAppOptions!= null)&&(!this.dashboardAppOptions.isEmpty()));
	}

	public void unsetDashboardAppOptions() {
		this.dashboardAppOptions = null;
	}

	/**
	 * Gets the value of the preferencesBase64Xml property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getPreferencesBase64Xml() {
		return this.preferencesBase64Xml;
	}

	/**
	 * Sets the value of the preferencesBase64Xml property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setPreferencesBase64Xml(final String value) {
		this.preferencesBase64Xml = value;
	}

	// Only null counts as unset, so an empty string counts as set.
	public boolean isSetPreferencesBase64Xml() {
		return (this.preferencesBase64Xml!= null);
	}

	/**
	 * Gets the value of the user property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getUser() {
		return this.user;
	}

	/**
	 * Sets the value of the user property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setUser(final String value) {
		this.user = value;
	}

	public boolean isSetUser() {
		return (this.user!= null);
	}

}
