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
 * Each node writes its ChildNodes elements before its Row elements, and NodeId is written as an
 * attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSTreeNode", propOrder = {
    "childNodes",
    "row"
})
public class WSTreeNode implements Serializable, Comparable<WSTreeNode>
{

    private final static long serialVersionUID = 1L;
    // Nodes nest through this list, and the XML follows the same nesting depth.
    @XmlElement(name = "ChildNodes")
    protected List<WSTreeNode> childNodes;
    @XmlElement(name = "Row")
    protected List<WSCell> row;
    @XmlAttribute(name = "NodeId", required = true)
    protected String nodeId;

    /**
     * Default constructor
     * 
     */
    public WSTreeNode() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public WSTreeNode(final List<WSTreeNode> childNodes, final List<WSCell> row, final String nodeId) {
        super();
        this.childNodes = childNodes;
        this.row = row;
        this.nodeId = nodeId;
    }

    /**
     * Gets the value of the childNodes property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the childNodes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getChildNodes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WSTreeNode }
     * 
     * 
     */
    public List<WSTreeNode> getChildNodes() {
        if (childNodes == null) {
            // The list is created on first access, so a leaf node ends up with an empty list
            // rather than null.
            childNodes = new ArrayList<WSTreeNode>();
        }
        return this.childNodes;
    }

    /**
     * Gets a value indicating whether the childNodes property is set.
     * 
     * @return
     *     true if childNodes is set
     */
    public boolean isSetChildNodes() {
        // A node with an empty child list counts as unset, which is how a leaf is detected.
        return ((this.childNodes!= null)&&(!this.childNodes.isEmpty()));
    }

    /**
     * Unsets the childNodes property.
     * 
     */
    public void unsetChildNodes() {
        this.childNodes = null;
    }

    /**
     * Gets the value of the row property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the row property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRow().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WSCell }
     * 
     * 
     */
    public List<WSCell> getRow() {
        if (row == null) {
            // The list is created on first access so that callers can add cells without checking
            // for null.
            row = new ArrayList<WSCell>();
        }
        return this.row;
    }

    /**
     * Gets a value indicating whether the row property is set.
     * 
     * @return
     *     true if row is set
     */
    public boolean isSetRow() {
        // An empty row list counts as unset, the same as a null one.
        return ((this.row!= null)&&(!this.row.isEmpty()));
    }

    /**
     * Unsets the row property.
     * 
     */
    public void unsetRow() {
        this.row = null;
    }

    /**
     * Gets the value of the nodeId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNodeId() {
        return nodeId;
    }

    /**
     * Sets the value of the nodeId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNodeId(String value) {
        this.nodeId = value;
    }

    /**
     * Gets a value indicating whether the nodeId property is set.
     * 
     * @return
     *     true if nodeId is set
     */
    public boolean isSetNodeId() {
        return (this.nodeId!= null);
    }

    // Nodes are equal when their nodeId strings are equal, whatever their children or cells hold.
    // The argument is cast to WSTreeNode, and nodeId must be non-null.
    @Override
    public boolean equals(Object obj) {
        return ((WSTreeNode)obj).nodeId.equals(nodeId);
    }

    // The hash code comes from nodeId alone, so it agrees with equals.
    @Override
    public int hashCode() {
        return (nodeId == null) ? 0 : nodeId.hashCode();
    }

    // Ordering is by nodeId in String natural order, which agrees with equals.
    @Override
    public int compareTo(WSTreeNode node) {
        return this.nodeId.compareTo(node.nodeId);
    }

    // The nodeId is used as the display text for the node.
    @Override
    public String toString() {
        return this.nodeId.toString();
    }
}
