package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DashboardLicenseInfo complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DashboardLicenseInfo">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;attribute name="DashboardLicensed" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="DatabaseName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="DatabaseServer" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ECOMDaemon" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ECOMType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DashboardLicenseInfo")
public class DashboardLicenseInfo extends RemoteObject implements Serializable {
	/**
	 * Bump when fields change so stale serialized copies fail loudly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed so an absent attribute stays null and isSetDashboardLicensed can report it.
	 */
	@XmlAttribute(name = "DashboardLicensed")
	protected Boolean dashboardLicensed;
	@XmlAttribute(name = "DatabaseName")
	protected String databaseName;
	@XmlAttribute(name = "DatabaseServer")
	protected String databaseServer;
	/**
	 * The attribute name ECOMDaemon differs from the field name, so the explicit name is needed.
	 */
	@XmlAttribute(name = "ECOMDaemon")
	protected String ecomDaemon;
	@XmlAttribute(name = "ECOMType")
	protected String ecomType;

	public DashboardLicenseInfo() {
		// default constructor
	}

	public DashboardLicenseInfo(final Boolean dashboardLicensed, final String databaseName, final String databaseServer, final String ecomDaemon, final String ecomType) {
		this.dashboardLicensed = dashboardLicensed;
		this.databaseName = databaseName;
		this.databaseServer = databaseServer;
		this.ecomDaemon = ecomDaemon;
		this.ecomType = ecomType;
	}

	/**
	 * Gets the value of the dashboardLicensed property.
	 * 
	 */
	public boolean isDashboardLicensed() {
		// Unboxing throws NullPointerException when unset; check isSetDashboardLicensed first.
		return dashboardLicensed;
	}

	/**
	 * Sets the value of the dashboardLicensed property.
	 * 
	 */
	public void setDashboardLicensed(boolean value) {
		dashboardLicensed = value;
	}

	/**
	 * Returns true if dashboardLicensed is set.
	 * 
	 */
	public boolean isSetDashboardLicensed() {
		return dashboardLicensed != null;
	}

	/**
	 * Unsets the dashboardLicensed property
	 * 
	 */
	public void unsetDashboardLicensed() {
		// Returns the flag to the absent state, leaving it out on marshal.
		dashboardLicensed = null;
	}

	/**
	 * Gets the value of the databaseName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * Sets the value of the databaseName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDatabaseName(final String value) {
		this.databaseName = value;
	}

	/**
	 * Returns true if databaseName is set.
	 * 
	 */
	public boolean isSetDatabaseName() {
		return this.databaseName != null;
	}

	/**
	 * Gets the value of the databaseServer property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDatabaseServer() {
		return databaseServer;
	}

	/**
	 * Sets the value of the databaseServer property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDatabaseServer(final String value) {
		this.databaseServer = value;
	}

	/**
	 * Returns true if databaseServer is set.
	 * 
	 */
	public boolean isSetDatabaseServer() {
		return this.databaseServer != null;
	}

	/**
	 * Gets the value of the ecomDaemon property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getECOMDaemon() {
		// Getter casing follows the attribute name, not the field name.
		return ecomDaemon;
	}

	/**
	 * Sets the value of the ecomDaemon property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setECOMDaemon(final String value) {
		this.ecomDaemon = value;
	}

	/**
	 * Returns true if ecomDaemon is set.
	 * 
	 */
	public boolean isSetECOMDaemon() {
		return this.ecomDaemon != null;
	}

	/**
	 * Gets the value of the ecomType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getECOMType() {
		return ecomType;
	}

	/**
	 * Sets the value of the ecomType property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setECOMType(final String value) {
		this.ecomType = value;
	}

	/**
	 * Returns true if ecomType is set.
	 * 
	 */
	public boolean isSetECOMType() {
		return this.ecomType != null;
	}

}
