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
 * Tree node whose child elements are written in the propOrder sequence. Identity, ordering and
 * text form rest only on nodeId.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LightTreeNode", propOrder = {
		"childNodes",
		"userObject",
		"columnTypes",
		"columnVisibility",
		"columnNames" })
public class LightTreeNode implements Serializable, Comparable<LightTreeNode> {
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "ChildNodes")
	protected List<LightTreeNode> childNodes;
	// Marked required, but nothing here stops it from being null in memory.
	@XmlElement(name = "UserObject", required = true)
	protected LightTreeNodeUserObject userObject;
	// Each column is described by three lists: types, visibility and names. The code does not
	// check that their lengths match.
	@XmlElement(name = "ColumnTypes")
	protected List<DataColumnType> columnTypes;
	// The element type is given explicitly because a generic list does not carry Boolean as its
	// item type.
	@XmlElement(name = "ColumnVisibility", type = Boolean.class)
	protected List<Boolean> columnVisibility;
	@XmlElement(name = "ColumnNames")
	protected List<String> columnNames;
	// Key of the node. equals, compareTo and toString all rely on it, so it must be set before any
	// of them is used.
	@XmlAttribute(name = "NodeId", required = true)
	protected String nodeId;

	/**
	 * Default constructor
	 * 
	 */
	public LightTreeNode() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public LightTreeNode(List<LightTreeNode> childNodes, LightTreeNodeUserObject userObject, List<DataColumnType> columnTypes, List<Boolean> columnVisibility, List<String> columnNames, String nodeId) {
		super();
		// All lists are stored by reference, so callers that share them also share later changes.
		this.childNodes = childNodes;
		this.userObject = userObject;
		this.columnTypes = columnTypes;
		this.columnVisibility = columnVisibility;
		this.columnNames = columnNames;
		this.nodeId = nodeId;
	}

	/**
	 * Gets the value of the childNodes property.
	 * 
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the childNodes property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getChildNodes().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link LightTreeNode }
	 * 
	 * 
	 */
	public List<LightTreeNode> getChildNodes() {
		// Created on first access, so callers can add children without a null check.
		if (childNodes == null) {
			childNodes = new ArrayList<LightTreeNode>();
		}
		return this.childNodes;
	}

	/**
	 * Returns true if childNodes is not null and is not empty, otherwise false.
	 * 
	 */
	public boolean isSetChildNodes() {
		// An empty child list counts as unset, so a leaf and an unset node look the same here.
		return ((this.childNodes != null) && (!this.childNodes.isEmpty()));
	}

	// The next getChildNodes call creates a new empty list.
	public void unsetChildNodes() {
		this.childNodes = null;
	}

	/**
	 * Gets the value of the userObject property.
	 * 
	 * @return possible object is {@link LightTreeNodeUserObject }
	 * 
	 */
	public LightTreeNodeUserObject getUserObject() {
		return userObject;
	}

	/**
	 * Sets the value of the userObject property.
	 * 
	 * @param value allowed object is {@link LightTreeNodeUserObject }
	 * 
	 */
	public void setUserObject(LightTreeNodeUserObject value) {
		this.userObject = value;
	}

	/**
	 * Returns true if userObject is not null, otherwise false.
	 * 
	 */
	public boolean isSetUserObject() {
		return (userObject != null);
	}

	/**
	 * Gets the value of the columnTypes property.
	 * 
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the columnTypes property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getColumnTypes().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link DataColumnType }
	 * 
	 * 
	 */
	public List<DataColumnType> getColumnTypes() {
		// Created on first access, like the other list properties.
		if (columnTypes == null) {
			columnTypes = new ArrayList<DataColumnType>();
		}
		return this.columnTypes;
	}

	/**
	 * Returns true if columnTypes is not null and is not empty, otherwise false.
	 * 
	 */
	public boolean isSetColumnTypes() {
		return ((this.columnTypes != null) && (!this.columnTypes.isEmpty()));
	}

	public void unsetColumnTypes() {
		this.columnTypes = null;
	}

	/**
	 * Gets the value of the columnVisibility property.
	 * 
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the columnVisibility property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getColumnVisibility().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Boolean }
	 * 
	 * 
	 */
	public List<Boolean> getColumnVisibility() {
		// Created on first access, like the other list properties.
		if (columnVisibility == null) {
			columnVisibility = new ArrayList<Boolean>();
		}
		return this.columnVisibility;
	}

	/**
	 * Returns true if columnVisibility is not null and is not empty, otherwise false.
	 * 
	 */
	public boolean isSetColumnVisibility() {
		return ((this.columnVisibility != null) && (!this.columnVisibility.isEmpty()));
	}

	public void unsetColumnVisibility() {
		this.columnVisibility = null;
	}

	/**
	 * Gets the value of the columnNames property.
	 * 
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the columnNames property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getColumnNames().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getColumnNames() {
		// Created on first access, like the other list properties.
		if (columnNames == null) {
			columnNames = new ArrayList<String>();
		}
		return this.columnNames;
	}

	/**
	 * Returns true if columnNames is not null and is not empty, otherwise false.
	 * 
	 */
	public boolean isSetColumnNames() {
		return ((this.columnNames != null) && (!this.columnNames.isEmpty()));
	}

	public void unsetColumnNames() {
		this.columnNames = null;
	}

	/**
	 * Gets the value of the nodeId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNodeId() {
		return nodeId;
	}

	/**
	 * Sets the value of the nodeId property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setNodeId(String value) {
		this.nodeId = value;
	}

	/**
	 * Returns true if nodeId is not null, otherwise false.
	 * 
	 */
	public boolean isSetNodeId() {
		return (nodeId != null);
	}
	
	@Override
	public boolean equals(Object o) {
		// Nodes with the same nodeId are equal, whatever their children or columns.
		return ((LightTreeNode) o).nodeId.equals(nodeId);
	}

	@Override
	public int hashCode() {
		return (nodeId == null) ? 0 : nodeId.hashCode();
	}

	@Override
	public int compareTo(LightTreeNode that) {
		// Orders nodes by nodeId in String natural order, so "10" sorts before "9".
		return this.nodeId.compareTo(that.nodeId);
	}
	
	@Override
	public String toString() {
		// Returns the bare nodeId and throws NullPointerException while it is null.
		return nodeId.toString();
	}

}
