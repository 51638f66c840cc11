package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element that wraps a single tree node for transport.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "node" })
@XmlRootElement(name = "LightTreeNodeWrapper")
public class LightTreeNodeWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	// Marked required in the schema, but the field can still be null in memory.
	@XmlElement(name = "Node", required = true)
	protected LightTreeNode node;

	/**
	 * Default constructor
	 * 
	 */
	public LightTreeNodeWrapper() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public LightTreeNodeWrapper(LightTreeNode node) {
		super();
		// Holds the given node by reference.
		this.node = node;
	}

	/**
	 * Gets the value of the node property.
	 * 
	 * @return possible object is {@link LightTreeNode }
	 * 
	 */
	public LightTreeNode getNode() {
		return node;
	}

	/**
	 * Sets the value of the node property.
	 * 
	 * @param value allowed object is {@link LightTreeNode }
	 * 
	 */
	public void setNode(LightTreeNode value) {
		this.node = value;
	}

	/**
	 * Returns true if node is not null, otherwise false.
	 * 
	 */
	public boolean isSetNode() {
		return (node != null);
	}

}
