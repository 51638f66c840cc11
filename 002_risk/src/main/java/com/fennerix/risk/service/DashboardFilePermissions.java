package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DashboardFilePermissions complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DashboardFilePermissions">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;attribute name="otherUserPermissions" use="required" type="DashboardPermissionType" />
 *       &lt;attribute name="ownerUser" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="securityGroupPermissions" use="required" type="DashboardPermissionType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DashboardFilePermissions")
public class DashboardFilePermissions extends RemoteObject implements Serializable {
	/**
	 * Bump when fields change so stale serialized copies fail loudly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Uses DashboardPermissionType, so only FULL, READONLY or NONE marshal.
	 */
	@XmlAttribute(required = true)
	protected DashboardPermissionType otherUserPermissions;
	@XmlAttribute(required = true)
	protected String ownerUser;
	@XmlAttribute(required = true)
	protected DashboardPermissionType securityGroupPermissions;

	public DashboardFilePermissions() {
		// default constructor
	}

	/**
	 * No defaults are applied; a null permission stays null and the attribute is left out.
	 */
	public DashboardFilePermissions(final DashboardPermissionType otherUserPermissions, final String ownerUser, final DashboardPermissionType securityGroupPermissions) {
		this.otherUserPermissions = otherUserPermissions;
		this.ownerUser = ownerUser;
		this.securityGroupPermissions = securityGroupPermissions;
	}

	/**
	 * Gets the value of the otherUserPermissions property.
	 * 
	 * @return possible object is {@link DashboardPermissionType }
	 * 
	 */
	public DashboardPermissionType getOtherUserPermissions() {
		return otherUserPermissions;
	}

	/**
	 * Sets the value of the otherUserPermissions property.
	 * 
	 * @param value allowed object is {@link DashboardPermissionType }
	 * 
	 */
	public void setOtherUserPermissions(final DashboardPermissionType value) {
		this.otherUserPermissions = value;
	}

	/**
	 * Returns true if otherUserPermissions is set.
	 * 
	 */
	public boolean isSetOtherUserPermissions() {
		// Null means the required attribute was missing or never set.
		return this.otherUserPermissions != null;
	}

	/**
	 * Gets the value of the ownerUser property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOwnerUser() {
		return ownerUser;
	}

	/**
	 * Sets the value of the ownerUser property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOwnerUser(final String value) {
		this.ownerUser = value;
	}

	/**
	 * Returns true if ownerUser is set.
	 * 
	 */
	public boolean isSetOwnerUser() {
		return this.ownerUser != null;
	}

	/**
	 * Gets the value of the securityGroupPermissions property.
	 * 
	 * @return possible object is {@link DashboardPermissionType }
	 * 
	 */
	public DashboardPermissionType getSecurityGroupPermissions() {
		return securityGroupPermissions;
	}

	/**
	 * Sets the value of the securityGroupPermissions property.
	 * 
	 * @param value allowed object is {@link DashboardPermissionType }
	 * 
	 */
	public void setSecurityGroupPermissions(final DashboardPermissionType value) {
		this.securityGroupPermissions = value;
	}

	/**
	 * Returns true if securityGroupPermissions is set.
	 * 
	 */
	public boolean isSetSecurityGroupPermissions() {
		return this.securityGroupPermissions != null;
	}

}
