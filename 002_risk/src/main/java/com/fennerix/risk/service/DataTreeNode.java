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
 * Risk Service Data Tree Node Risk Service Data Tree Node And Paths.
 *
 * <p>
 * Java class for DataTreeNode complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="DataTreeNode"&gt;
 *     &lt;complexContent&gt;
 *         &lt;sequence&gt;
 *             &lt;element name="ChildNodes" type="{http://service.risk.fennerix.com}DataTreeNode" maxOccurs="unbounded" minOccurs="0"
 *             /&gt;
 *             &lt;element name="DataRow" type="{http://service.risk.fennerix.com}DataTreeNodeCell" maxOccurs="unbounded" minOccurs="0"
 *             /&gt;
 *             &lt;element name="ColumnTypes" type="{http://service.risk.fennerix.com}DataColumnType" maxOccurs="unbounded" minOccurs="0"
 *             /&gt;
 *             &lt;element name="ColumnVisibility" type="{http://www.w3.org/2001/XMLSchema}boolean" maxOccurs="unbounded" minOccurs="0"/&gt;
 *             &lt;element name="ColumnNames" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;/sequence&gt;
 *         &lt;attribute name="NodeId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;attribute name="Order" type="{http://www.w3.org/2001/XMLSchema}double" /&gt;
 *     &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataTreeNode", propOrder = { "childNodes", "dataRow", "columnTypes", "columnVisibility", "columnNames" })
public class DataTreeNode implements Serializable, Comparable<DataTreeNode> {

    // Kept at 1 so Java serialization stays compatible.
    private static final long serialVersionUID = 1L;
    @XmlElement(name = "ChildNodes")
    protected List<DataTreeNode> childNodes;
    @XmlElement(name = "DataRow")
    protected List<DataTreeNodeCell> dataRow;
    @XmlElement(name = "ColumnTypes")
    protected List<DataColumnType> columnTypes;
    // type = Boolean.class gives JAXB the element type of this list of booleans.
    @XmlElement(name = "ColumnVisibility", type = Boolean.class)
    protected List<Boolean> columnVisibility;
    @XmlElement(name = "ColumnNames")
    protected List<String> columnNames;
    @XmlAttribute(name = "NodeId", required = true)
    protected String nodeId;
    @XmlAttribute(name = "Order")
    protected Double order;

    // JAXB needs this no-argument constructor to build the object while unmarshalling.
    public DataTreeNode() {
    }

    // All lists are stored as passed, not copied. order may be null, which leaves it unset.
    public DataTreeNode(List<DataTreeNode> childNodes, List<DataTreeNodeCell> dataRow, List<DataColumnType> columnTypes, List<Boolean> columnVisibility, List<String> columnNames, String nodeId,
            Double order) {
        this.childNodes = childNodes;
        this.dataRow = dataRow;
        this.columnTypes = columnTypes;
        this.columnVisibility = columnVisibility;
        this.columnNames = columnNames;
        this.nodeId = nodeId;
        this.order = order;
        
    }

    /**
     * Gets the value of the childNodesList property.
     *
     * list handler using java.util.list unbounded property exposes the collection members.
     * declare the accessor getChildNodes from the generated and rename getChildNodes.
     * list properties are accessed via get./is.list property method
     * This method provides access to the underlying ArrayList. A set method is
     * not provided as changes to the returned List are reflected in the
     * underlying object.
     *
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getChildNodes().add(newItem);
     * </pre>
     *
     *
     * Objects of the following type(s) are allowed in the list DataTreeNode
     *
     * @return the live list
     */
    public List<DataTreeNode> getChildNodes() {
        // Created on first read so getChildNodes never returns null; an empty list and null both
        // count as unset.
        if (childNodes == null) {
            childNodes = new ArrayList<DataTreeNode>();
        }
        return childNodes;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the list is set and not empty.
     */
    public boolean isSetChildNodes() {
        return ((this.childNodes != null) && (!this.childNodes.isEmpty()));
    }

    /**
     * Unsets the ChildNodes attribute.
     */
    public void unsetChildNodes() {
        this.childNodes = null;
    }

    /**
     * Gets the value of the dataRowList property.
     *
     * list handler using java.util.list unbounded property exposes the collection members.
     * declare the accessor getDataRow from the generated and rename getDataRow.
     * list properties are accessed via get./is.list property method
     * This method provides access to the underlying ArrayList. A set method is
     * not provided as changes to the returned List are reflected in the
     * underlying object.
     *
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getDataRow().add(newItem);
     * </pre>
     *
     *
     * Objects of the following type(s) are allowed in the list DataTreeNodeCell
     *
     * @return the live list
     */
    public List<DataTreeNodeCell> getDataRow() {
        // Created on first read, like the other list getters.
        if (dataRow == null) {
            dataRow = new ArrayList<DataTreeNodeCell>();
        }
        return dataRow;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the list is set and not empty.
     */
    public boolean isSetDataRow() {
        return ((this.dataRow != null) && (!this.dataRow.isEmpty()));
    }

    /**
     * Unsets the DataRow attribute.
     */
    public void unsetDataRow() {
        this.dataRow = null;
    }

    /**
     * Gets the value of the columnTypesList property.
     *
     * list handler using java.util.list unbounded property exposes the collection members.
     * declare the accessor getColumnTypes from the generated and rename getColumnTypes.
     * list properties are accessed via get./is.list property method
     * This method provides access to the underlying ArrayList. A set method is
     * not provided as changes to the returned List are reflected in the
     * underlying object.
     *
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getColumnTypes().add(newItem);
     * </pre>
     *
     *
     * Objects of the following type(s) are allowed in the list DataColumnType
     *
     * @return the live list
     */
    public List<DataColumnType> getColumnTypes() {
        // Created on first read, like the other list getters.
        if (columnTypes == null) {
            columnTypes = new ArrayList<DataColumnType>();
        }
        return columnTypes;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the list is set and not empty.
     */
    public boolean isSetColumnTypes() {
        return ((this.columnTypes != null) && (!this.columnTypes.isEmpty()));
    }

    /**
     * Unsets the ColumnTypes attribute.
     */
    public void unsetColumnTypes() {
        this.columnTypes = null;
    }

    /**
     * Gets the value of the columnVisibilityList property.
     *
     * list handler using java.util.list unbounded property exposes the collection members.
     * declare the accessor getColumnVisibility from the generated and rename getColumnVisibility.
     * list properties are accessed via get./is.list property method
     * This method provides access to the underlying ArrayList. A set method is
     * not provided as changes to the returned List are reflected in the
     * underlying object.
     *
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getColumnVisibility().add(newItem);
     * </pre>
     *
     *
     * Objects of the following type(s) are allowed in the list Boolean
     *
     * @return the live list
     */
    public List<Boolean> getColumnVisibility() {
        // Created on first read; elements are Boolean objects, so a single entry may still be
        // null.
        if (columnVisibility == null) {
            columnVisibility = new ArrayList<Boolean>();
        }
        return columnVisibility;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the list is set and not empty.
     */
    public boolean isSetColumnVisibility() {
        return ((this.columnVisibility != null) && (!this.columnVisibility.isEmpty()));
    }

    /**
     * Unsets the ColumnVisibility attribute.
     */
    public void unsetColumnVisibility() {
        this.columnVisibility = null;
    }

    /**
     * Gets the value of the columnNamesList property.
     *
     * list handler using java.util.list unbounded property exposes the collection members.
     * declare the accessor getColumnNames from the generated and rename getColumnNames.
     * list properties are accessed via get./is.list property method
     * This method provides access to the underlying ArrayList. A set method is
     * not provided as changes to the returned List are reflected in the
     * underlying object.
     *
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getColumnNames().add(newItem);
     * </pre>
     *
     *
     * Objects of the following type(s) are allowed in the list String
     *
     * @return the live list
     */
    public List<String> getColumnNames() {
        // Created on first read, like the other list getters.
        if (columnNames == null) {
            columnNames = new ArrayList<String>();
        }
        return columnNames;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the list is set and not empty.
     */
    public boolean isSetColumnNames() {
        return ((this.columnNames != null) && (!this.columnNames.isEmpty()));
    }

    /**
     * Unsets the ColumnNames attribute.
     */
    public void unsetColumnNames() {
        this.columnNames = null;
    }

    /**
     * Gets the value of the nodeId property.
     *
     * @return Copy of the entry value
     */
    public String getNodeId() {
        return nodeId;
    }

    /**
     * Sets the value of the nodeId property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setNodeId(String value) {
        this.nodeId = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetNodeId() {
        // NodeId is required in the XML, and compareTo and toString read it without a null
        // check.
        return (this.nodeId != null);
    }

    /**
     * Gets the value of the order property.
     *
     * @return possible object is Double
     */
    public double getOrder() {
        // Unboxes the Double, so this throws NullPointerException when order is unset; check
        // isSetOrder first.
        return order;
    }

    /**
     * Sets the value of the order property.
     *
     * @param value
     *            allowed object is Double
     */
    public void setOrder(double value) {
        // A primitive argument means this can never clear order; use unsetOrder for that.
        this.order = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetOrder() {
        return (this.order != null);
    }

    /**
     * Unsets the Order attribute.
     */
    public void unsetOrder() {
        this.order = null;
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by nodeId alone. Other types, null and an unset nodeId compare unequal,
        // except a node compared with itself.
        if (this == other) {
            return true;
        }
        if (!(other instanceof DataTreeNode)) {
            return false;
        }
        return this.nodeId != null && this.nodeId.equals(((DataTreeNode) other).nodeId);
    }

    @Override
    public int hashCode() {
        return (nodeId == null) ? 0 : nodeId.hashCode();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(DataTreeNode nodeToCompare) {
        // Sorts by nodeId in String order, so "10" comes before "9"; the order field is ignored.
        return this.nodeId.compareTo(nodeToCompare.nodeId);
    }

    @Override
    public String toString() {
        // Throws NullPointerException when nodeId is unset.
        return nodeId.toString();
    }

}
