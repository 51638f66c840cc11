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
 * Contains a favorite that should be placed in the favorites panel in the client.
 * 
 * 
 * <p>Java class for Favorite complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Favorite">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ParentPath" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="FileId" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="FolderPath" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="SortOrder" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Favorite", propOrder = {
	"parentPath"
})
public class Favorite
	implements Serializable
{

	// Bump this value whenever the serialized field layout changes, or Java deserialization of
	// stored instances will fail.
	private final static long serialVersionUID = 1L;

	// Member Variables
	@XmlElement(name = "ParentPath", type = Integer.class)
	protected List<Integer> parentPath;
	// FileId is a required primitive; if it is missing it reads as 0.
	@XmlAttribute(name = "FileId", required = true)
	protected int fileId;
	@XmlAttribute(name = "FolderPath")
	protected String folderPath;
	// SortOrder is a boxed Integer so that "absent" (null) can be told apart from 0.
	@XmlAttribute(name = "SortOrder")
	protected Integer sortOrder;

	public Favorite() {
		// Do nothing
	}

	// Keeps the caller's parentPath list by reference rather than copying it.
	public Favorite(List<Integer> parentPath, int fileId, String folderPath, Integer sortOrder) {
		super();
		this.parentPath = parentPath;
		this.fileId = fileId;
		this.folderPath = folderPath;
		this.sortOrder = sortOrder;
	}
	
	/**
	 * Gets the value of the parentPath property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the parentPath property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getParentPath().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link Integer }
	 * 
	 * 
	 */
	public List<Integer> getParentPath() {
		// Creating the list lazily means getParentPath never returns null.
		if (parentPath == null) {
			parentPath = new ArrayList<Integer>();
		}
		return this.parentPath;
	}

	/**
	 * Returns <tt>true</tt> if the list exists and contains at least one element.
	 */
	public boolean isSetParentPath() {
		// An empty path reports as unset, the same as a null one.
		return ((this.parentPath != null) && (!this.parentPath.isEmpty()));
	}

	public void unsetParentPath() {
		this.parentPath = null;
	}

	/**
	 * Gets the value of the fileId property.
	 * 
	 */
	public int getFileId() {
		return fileId;
	}

	/**
	 * Sets the value of the fileId property.
	 * 
	 */
	public void setFileId(int value) {
		this.fileId = value;
	}

	public boolean isSetFileId() {
		return true;
	}

	/**
	 * Gets the value of the folderPath property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getFolderPath() {
		return folderPath;
	}

	/**
	 * Sets the value of the folderPath property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setFolderPath(String value) {
		this.folderPath = value;
	}

	public boolean isSetFolderPath() {
		return (this.folderPath != null);
	}

	/**
	 * Gets the value of the sortOrder property.
	 * 
	 */
	public int getSortOrder() {
		if (sortOrder == null) {
			return 0;
		}
		return sortOrder;
	}

	/**
	 * Sets the value of the sortOrder property.
	 * 
	 */
	public void setSortOrder(int value) {
		// The int argument is autoboxed, so this setter can never clear the value; use
		// unsetSortOrder for that.
		this.sortOrder = value;
	}

	public boolean isSetSortOrder() {
		return (this.sortOrder != null);
	}

	public void unsetSortOrder() {
		// Setting the field to null drops the SortOrder attribute from the marshalled XML.
		this.sortOrder = null;
	}

}
