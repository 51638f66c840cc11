package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DashboardUserInfo complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DashboardUserInfo">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;sequence>
 *         &lt;element name="DashboardFiles" type="FileSystemNode" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Preferences" type="RemotePreferences" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DashboardUserInfo", propOrder = {
	"dashboardFiles",
	"preferences"
})
public class DashboardUserInfo extends RemoteObject implements Serializable {
	// Bump when fields change so stale serialized copies fail loudly.
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "DashboardFiles")
	protected List<FileSystemNode> dashboardFiles;
	@XmlElement(name = "Preferences")
	protected RemotePreferences preferences;

	public DashboardUserInfo() {
		// default constructor
	}

	// Keeps the caller's list by reference, so later changes on either side are shared.
	public DashboardUserInfo(final List<FileSystemNode> dashboardFiles, final RemotePreferences preferences) {
		this.dashboardFiles = dashboardFiles;
		this.preferences = preferences;
	}

	/**
	 * Gets the value of the dashboardFiles property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the dashboardFiles property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 *    getDashboardFiles().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FileSystemNode }
	 * 
	 * 
	 */
	public List<FileSystemNode> getDashboardFiles() {
		// Created on first access, so getDashboardFiles never returns null.
		if (dashboardFiles == null) {
			dashboardFiles = new ArrayList<FileSystemNode>();
		}
		return this.dashboardFiles;
	}

	/**
	 * Returns true if dashboardFiles is set.
	 * 
	 */
	public boolean isSetDashboardFiles() {
		// An empty list counts as unset, the same as null.
		return ((this.dashboardFiles != null) && (!this.dashboardFiles.isEmpty()));
	}

	/**
	 * Unsets the dashboardFiles property
	 * 
	 */
	public void unsetDashboardFiles() {
		// Drops the list; the next getDashboardFiles call starts a new empty one.
		this.dashboardFiles = null;
	}

	/**
	 * Gets the value of the preferences property.
	 * 
	 * @return possible object is {@link RemotePreferences }
	 * 
	 */
	public RemotePreferences getPreferences() {
		return preferences;
	}

	/**
	 * Sets the value of the preferences property.
	 * 
	 * @param value allowed object is {@link RemotePreferences }
	 * 
	 */
	public void setPreferences(final RemotePreferences value) {
		this.preferences = value;
	}

	/**
	 * Returns true if preferences is set.
	 * 
	 */
	public boolean isSetPreferences() {
		return this.preferences != null;
	}

}
