package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DashboardAppOptions complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DashboardAppOptions">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;attribute name="dashboardAppGuid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="optionsBase64Xml" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="user" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DashboardAppOptions")
public class DashboardAppOptions extends RemoteObject implements Serializable {
	/**
	 * Bump when fields change so stale serialized copies fail loudly.
	 */
	private static final long serialVersionUID = 1L;

	@XmlAttribute(required = true)
	protected String dashboardAppGuid;
	/**
	 * Kept as an opaque string; no encoding or decoding happens in this class.
	 */
	@XmlAttribute(required = true)
	protected String optionsBase64Xml;
	@XmlAttribute(required = true)
	protected String user;

	public DashboardAppOptions() {
		// default constructor
	}

	/**
	 * Accepts nulls although the schema marks all three attributes required.
	 */
	public DashboardAppOptions(final String dashboardAppGuid, final String optionsBase64Xml, final String user) {
		this.dashboardAppGuid = dashboardAppGuid;
		this.optionsBase64Xml = optionsBase64Xml;
		this.user = user;
	}

	/**
	 * Gets the value of the dashboardAppGuid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDashboardAppGuid() {
		return dashboardAppGuid;
	}

	/**
	 * Sets the value of the dashboardAppGuid property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDashboardAppGuid(final String value) {
		this.dashboardAppGuid = value;
	}

	/**
	 * Returns true if dashboardAppGuid is set.
	 * 
	 */
	public boolean isSetDashboardAppGuid() {
		// The required-attribute rule is not enforced here, so this can return false.
		return this.dashboardAppGuid != null;
	}

	/**
	 * Gets the value of the optionsBase64Xml property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOptionsBase64Xml() {
		return optionsBase64Xml;
	}

	/**
	 * Sets the value of the optionsBase64Xml property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOptionsBase64Xml(final String value) {
		this.optionsBase64Xml = value;
	}

	/**
	 * Returns true if optionsBase64Xml is set.
	 * 
	 */
	public boolean isSetOptionsBase64Xml() {
		return this.optionsBase64Xml != null;
	}

	/**
	 * Gets the value of the user property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Sets the value of the user property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setUser(final String value) {
		this.user = value;
	}

	/**
	 * Returns true if user is set.
	 * 
	 */
	public boolean isSetUser() {
		return this.user != null;
	}

}
