package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Supplies information about a remote risk dashboard.
 * 
 * 
 * <p>Java class for RemoteDashboard complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RemoteDashboard">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;sequence>
 *         &lt;element name="FileNode" type="FileSystemNode" minOccurs="0"/>
 *         &lt;element name="Permissions" type="DashboardFilePermissions" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="DashboardBase64Xml" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="EffectivePermissions" use="required" type="DashboardPermissionType" />
 *       &lt;attribute name="FolderId" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemoteDashboard", propOrder = {
	"fileNode",
	"permissions"
})
public class RemoteDashboard
	extends RemoteObject
	implements Serializable
{

	private final static long serialVersionUID = 1L;
	@XmlElement(name = "FileNode")
	protected FileSystemNode fileNode;
	@XmlElement(name = "Permissions")
	protected DashboardFilePermissions permissions;
	// Attributes are required in the schema, but nothing here enforces non-null; a null value
	// fails only if validation runs.
	@XmlAttribute(name = "DashboardBase64Xml", required = true)
	protected String dashboardBase64Xml;
	@XmlAttribute(name = "EffectivePermissions", required = true)
	protected DashboardPermissionType effectivePermissions;
	// Declared as a primitive int, so it defaults to 0 when never set and can never be null.
	@XmlAttribute(name = "FolderId", required = true)
	protected int folderId;
	@XmlAttribute(name = "Name", required = true)
	protected String name;

	/**
	 * Default constructor
	 * 
	 */
	public RemoteDashboard() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param permissions
	 * @param fileNode
	 * @param effectivePermissions
	 * @param dashboardBase64Xml
	 * @param folderId
	 * @param name
	 * 
	 */
	public RemoteDashboard(final FileSystemNode fileNode, final DashboardFilePermissions permissions, final String dashboardBase64Xml, final DashboardPermissionType effectivePermissions, final int folderId, final String name) {
		// Every field, the required attributes included, is stored without checks, so nulls are
		// accepted.
		super();
		this.fileNode = fileNode;
		this.permissions = permissions;
		this.dashboardBase64Xml = dashboardBase64Xml;
		this.effectivePermissions = effectivePermissions;
		this.folderId = folderId;
		this.name = name;
	}

	/**
	 * Gets the value of the fileNode property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link FileSystemNode }
	 *     
	 */
	public FileSystemNode getFileNode() {
		return this.fileNode;
	}

	/**
	 * Sets the value of the fileNode property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link FileSystemNode }
	 *     
	 */
	public void setFileNode(final FileSystemNode value) {
		this.fileNode = value;
	}

	public boolean isSetFileNode() {
		return (this.fileNode!= null);
	}

	/**
	 * Gets the value of the permissions property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link DashboardFilePermissions }
	 *     
	 */
	public DashboardFilePermissions getPermissions() {
		return this.permissions;
	}

	/**
	 * Sets the value of the permissions property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link DashboardFilePermissions }
	 *     
	 */
	public void setPermissions(final DashboardFilePermissions value) {
		this.permissions = value;
	}

	public boolean isSetPermissions() {
		return (this.permissions!= null);
	}

	/**
	 * Gets the value of the dashboardBase64Xml property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDashboardBase64Xml() {
		return this.dashboardBase64Xml;
	}

	/**
	 * Sets the value of the dashboardBase64Xml property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDashboardBase64Xml(final String value) {
		this.dashboardBase64Xml = value;
	}

	// Only checks for null; the content is not checked to be valid Base64 or XML.
	public boolean isSetDashboardBase64Xml() {
		return (this.dashboardBase64Xml!= null);
	}

	/**
	 * Gets the value of the effectivePermissions property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link DashboardPermissionType }
	 *     
	 */
	public DashboardPermissionType getEffectivePermissions() {
		return this.effectivePermissions;
	}

	/**
	 * Sets the value of the effectivePermissions property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link DashboardPermissionType }
	 *     
	 */
	public void setEffectivePermissions(final DashboardPermissionType value) {
		this.effectivePermissions = value;
	}

	public boolean isSetEffectivePermissions() {
		return (this.effectivePermissions!= null);
	}

	/**
	 * Gets the value of the folderId property.
	 * 
	 */
	public int getFolderId() {
		return this.folderId;
	}

	/**
	 * Sets the value of the folderId property.
	 * 
	 */
	public void setFolderId(final int value) {
		this.folderId = value;
	}

	// Always true because a primitive int always has a value; a folderId of 0 cannot be told apart
	// from one that was never set.
	public boolean isSetFolderId() {
		return true;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(final String value) {
		this.name = value;
	}

	// Returns true for an empty name as well, since only null is treated as unset.
	public boolean isSetName() {
		return (this.name!= null);
	}

}
