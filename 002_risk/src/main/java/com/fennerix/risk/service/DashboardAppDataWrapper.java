package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;sequence>
 *         &lt;element name="AppData" type="DashboardAppData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"appData"
})
@XmlRootElement(name = "DashboardAppDataWrapper")
public class DashboardAppDataWrapper extends RemoteObject implements Serializable {
	// Bump when fields change so stale serialized copies fail loudly.
	private static final long serialVersionUID = 1L;

	// Optional element; a wrapper with no AppData marshals as an empty root element.
	@XmlElement(name = "AppData")
	protected DashboardAppData appData;

	public DashboardAppDataWrapper() {
		// default constructor
	}

	// Stores the reference, so changes to the passed object show through the wrapper.
	public DashboardAppDataWrapper(final DashboardAppData _appData) {
		appData = _appData;
	}

	/**
	 * Gets the value of the appData property.
	 * 
	 * @return possible object is {@link DashboardAppData }
	 * 
	 */
	public DashboardAppData getAppData() {
		return appData;
	}

	/**
	 * Sets the value of the appData property.
	 * 
	 * @param value allowed object is {@link DashboardAppData }
	 * 
	 */
	public void setAppData(final DashboardAppData value) {
		this.appData = value;
	}

	/**
	 * Returns true if appData is set.
	 * 
	 */
	public boolean isSetAppData() {
		// False when the wrapper was built with the default constructor or given null.
		return this.appData != null;
	}

}
