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
 * JAXB binds this class through its fields. Equality, ordering and text form all use only the
 * name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LightFileSystemNode", propOrder = { "nodes" })
public class LightFileSystemNode implements Serializable, Comparable<LightFileSystemNode> {
	private static final long serialVersionUID = 1L;
	// The child entries are of type FileSystemNode, not LightFileSystemNode.
	@XmlElement(name = "Nodes")
	protected List<FileSystemNode> nodes;
	// Boxed so that an absent Id attribute can stay null.
	@XmlAttribute(name = "Id")
	protected Integer id;
	@XmlAttribute(name = "Name", required = true)
	protected String name;
	@XmlAttribute(name = "Path")
	protected String path;
	@XmlAttribute(name = "Type", required = true)
	protected FileType type;
	
	/**
	 * Default constructor
	 * 
	 */
	public LightFileSystemNode() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public LightFileSystemNode(List<FileSystemNode> nodes, Integer id, String name, String path, FileType type) {
		super();
		// The list is stored by reference, not copied.
		this.nodes = nodes;
		this.id = id;
		this.name = name;
		this.path = path;
		this.type = type;
	}

	public List<FileSystemNode> getNodes() {
		// Created on first access, so callers always get a live list they can add to.
		if (nodes == null) {
			nodes = new ArrayList<FileSystemNode>();
		}
		return this.nodes;
	}

	/**
	 * Returns true if nodes is not null and is not empty, otherwise false.
	 * 
	 */
	public boolean isSetNodes() {
		return ((this.nodes != null) && (!this.nodes.isEmpty()));
	}

	public void unsetNodes() {
		this.nodes = null;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 */
	public int getId() {
		// Unboxes the field, so it throws NullPointerException while id is null. Check isSetId
		// first.
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 */
	public void setId(int value) {
		// Boxed so the field can still go back to null through unsetId.
		this.id = Integer.valueOf(value);
	}

	/**
	 * Returns true if id is not null, otherwise false.
	 * 
	 */
	public boolean isSetId() {
		return (id != null);
	}

	public void unsetId() {
		this.id = null;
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
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Returns true if name is not null, otherwise false.
	 * 
	 */
	public boolean isSetName() {
		return (name != null);
	}

	/**
	 * Gets the value of the path property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the value of the path property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setPath(String value) {
		this.path = value;
	}

	/**
	 * Returns true if path is not null, otherwise false.
	 * 
	 */
	public boolean isSetPath() {
		return (path != null);
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link FileType }
	 * 
	 */
	public FileType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value allowed object is {@link FileType }
	 * 
	 */
	public void setType(FileType value) {
		this.type = value;
	}

	/**
	 * Returns true if type is not null, otherwise false.
	 * 
	 */
	public boolean isSetType() {
		return (type != null);
	}
	
	@Override
	public boolean equals(Object o) {
		// Two nodes with the same name are equal, whatever their id, path or type. Both names must
		// be non-null.
		return ((LightFileSystemNode) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		// Uses only the name, to agree with equals.
		return (name == null) ? 0 : name.hashCode();
	}

	@Override
	public int compareTo(LightFileSystemNode that) {
		// Orders by name in String natural order, which is case-sensitive. Needs a non-null name
		// on both sides.
		return this.name.compareTo(that.name);
	}
	
	@Override
	public String toString() {
		// Returns the bare name and throws NullPointerException while name is unset.
		return name.toString();
	}
}
