package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Provides additional information for a remote dashboard.
 * 
 * <p>Java class for RemoteDashboardWrapper complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RemoteDashboardWrapper">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Dashboard" type="RemoteDashboard" minOccurs="0"/>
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
	"dashboard"
})
@XmlRootElement(name = "RemoteDashboardWrapper")
public class RemoteDashboardWrapper
	extends RemoteObject
	implements Serializable
{

	// Kept at 1 for serialization compatibility.
	private final static long serialVersionUID = 1L;
	@XmlElement(name = "Dashboard")
	protected RemoteDashboard dashboard;

	/**
	 * Default constructor
	 * 
	 */
	public RemoteDashboardWrapper() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param dashboard
	 * 
	 */
	public RemoteDashboardWrapper(final RemoteDashboard dashboard) {
		// Stores the dashboard reference directly, so the wrapper and the caller share one
		// RemoteDashboard.
		super();
		this.dashboard = dashboard;
	}

	/**
	 * Gets the value of the dashboard property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link RemoteDashboard }
	 *     
	 */
	public RemoteDashboard getDashboard() {
		return this.dashboard;
	}

	/**
	 * Sets the value of the dashboard property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link RemoteDashboard }
	 *     
	 */
	public void setDashboard(final RemoteDashboard value) {
		this.dashboard = value;
	}

	// The Dashboard element is optional in the schema, so null is a valid unset state.
	public boolean isSetDashboard() {
		return (this.dashboard!= null);
	}

}
