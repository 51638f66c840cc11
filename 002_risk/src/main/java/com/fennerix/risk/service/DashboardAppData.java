package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DashboardAppData complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DashboardAppData">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;sequence>
 *         &lt;element name="Permissions" type="DashboardFilePermissions" minOccurs="0"/>
 *         &lt;element name="FileNode" type="FileSystemNode" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="dashboardAppGuid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="dataBase64Xml" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="dataTypeName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="effectivePermissions" use="required" type="DashboardPermissionType" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="user" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DashboardAppData", propOrder = {
	"permissions",
	"fileNode"
})
public class DashboardAppData extends RemoteObject implements Serializable {
	// Bump when fields change so stale serialized copies fail loudly.
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Permissions")
	protected DashboardFilePermissions permissions;
	@XmlElement(name = "FileNode")
	protected FileSystemNode fileNode;
	// Without an explicit name, each attribute's XML name is the field name as written.
	@XmlAttribute(required = true)
	protected String dashboardAppGuid;
	// Holds the payload as a string; this class neither encodes nor decodes it.
	@XmlAttribute(required = true)
	protected String dataBase64Xml;
	@XmlAttribute(required = true)
	protected String dataTypeName;
	// Marshals as the enum constant name, e.g. READONLY.
	@XmlAttribute(required = true)
	protected DashboardPermissionType effectivePermissions;
	@XmlAttribute(required = true)
	protected String name;
	@XmlAttribute(required = true)
	protected String user;

	public DashboardAppData() {
		// default constructor
	}

	// Stores every argument as given; nulls are accepted, even for attributes the schema marks
	// required.
	public DashboardAppData(final DashboardFilePermissions permissions, final FileSystemNode fileNode, final String dashboardAppGuid, final String dataBase64Xml,
			final String dataTypeName, final DashboardPermissionType effectivePermissions, final String name, final String user) {
		this.permissions = permissions;
		this.fileNode = fileNode;
		this.dashboardAppGuid = dashboardAppGuid;
		this.dataBase64Xml = dataBase64Xml;
		this.dataTypeName = dataTypeName;
		this.effectivePermissions = effectivePermissions;
		this.name = name;
		this.user = user;
	}

	/**
	 * Gets the value of the permissions property.
	 * 
	 * @return possible object is {@link DashboardFilePermissions }
	 * 
	 */
	public DashboardFilePermissions getPermissions() {
		return permissions;
	}

	/**
	 * Sets the value of the permissions property.
	 * 
	 * @param value allowed object is {@link DashboardFilePermissions }
	 * 
	 */
	public void setPermissions(final DashboardFilePermissions value) {
		this.permissions = value;
	}

	/**
	 * Returns true if permissions is set.
	 * 
	 */
	public boolean isSetPermissions() {
		// Element fields are optional in the schema, so null means the element is omitted.
		return this.permissions != null;
	}

	/**
	 * Gets the value of the fileNode property.
	 * 
	 * @return possible object is {@link FileSystemNode }
	 * 
	 */
	public FileSystemNode getFileNode() {
		return fileNode;
	}

	/**
	 * Sets the value of the fileNode property.
	 * 
	 * @param value allowed object is {@link FileSystemNode }
	 * 
	 */
	public void setFileNode(final FileSystemNode value) {
		this.fileNode = value;
	}

	/**
	 * Returns true if fileNode is set.
	 * 
	 */
	public boolean isSetFileNode() {
		return this.fileNode != null;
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
		return this.dashboardAppGuid != null;
	}

	/**
	 * Gets the value of the dataBase64Xml property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataBase64Xml() {
		return dataBase64Xml;
	}

	/**
	 * Sets the value of the dataBase64Xml property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDataBase64Xml(final String value) {
		this.dataBase64Xml = value;
	}

	/**
	 * Returns true if dataBase64Xml is set.
	 * 
	 */
	public boolean isSetDataBase64Xml() {
		return this.dataBase64Xml != null;
	}

	/**
	 * Gets the value of the dataTypeName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataTypeName() {
		return dataTypeName;
	}

	/**
	 * Sets the value of the dataTypeName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDataTypeName(final String value) {
		this.dataTypeName = value;
	}

	/**
	 * Returns true if dataTypeName is set.
	 * 
	 */
	public boolean isSetDataTypeName() {
		return this.dataTypeName != null;
	}

	/**
	 * Gets the value of the effectivePermissions property.
	 * 
	 * @return possible object is {@link DashboardPermissionType }
	 * 
	 */
	public DashboardPermissionType getEffectivePermissions() {
		return effectivePermissions;
	}

	/**
	 * Sets the value of the effectivePermissions property.
	 * 
	 * @param value allowed object is {@link DashboardPermissionType }
	 * 
	 */
	public void setEffectivePermissions(final DashboardPermissionType value) {
		this.effectivePermissions = value;
	}

	/**
	 * Returns true if effectivePermissions is set.
	 * 
	 */
	public boolean isSetEffectivePermissions() {
		// Null means the required attribute was absent; the setter does not prevent this.
		return this.effectivePermissions != null;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setName(final String value) {
		this.name = value;
	}

	/**
	 * Returns true if name is set.
	 * 
	 */
	public boolean isSetName() {
		return this.name != null;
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
