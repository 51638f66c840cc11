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
 *
 * Risk Service Data Table Node.      The data contained is for the results for a single calculated Node.
 *
 * <p>
 * Java class for DataTable complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="DataTable"&gt;
 *     &lt;complexContent&gt;
 *         &lt;sequence&gt;
 *             &lt;element name="ColumnNames" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"
 *             /&gt;
 *             &lt;element name="Rows" type="{http://service.risk.fennerix.com}DataRow" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;/sequence&gt;
 *         &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataTable", propOrder = { "columnNames", "rows" })
public class DataTable extends RemoteObject implements Serializable {

    // Kept at 1 so Java serialization stays compatible; changing it breaks streams written with
    // the old value.
    private static final long serialVersionUID = 1L;
    @XmlElement(name = "ColumnNames")
    protected List<String> columnNames;
    @XmlElement(name = "Rows")
    protected List<DataRow> rows;
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    // JAXB needs this no-argument constructor to build the object while unmarshalling.
    public DataTable() {
    }

    // The lists are stored as passed, not copied, so the caller and this table share them.
    public DataTable(List<String> columnNames, List<DataRow> rows, String name) {
        this.columnNames = columnNames;
        this.rows = rows;
        this.name = name;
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
        // Created on first read so callers can add to the list at once; a null field and an empty
        // list both mean no column names.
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
        // An empty list counts as unset, the same as null.
        return ((this.columnNames != null) && (!this.columnNames.isEmpty()));
    }

    /**
     * Unsets the ColumnNames attribute.
     */
    public void unsetColumnNames() {
        // Back to null; the next getColumnNames call returns a new empty list.
        this.columnNames = null;
    }

    /**
     * Gets the value of the rowsList property.
     *
     * list handler using java.util.list unbounded property exposes the collection members.
     * declare the accessor getRows from the generated and rename getRows.
     * list properties are accessed via get./is.list property method
     * This method provides access to the underlying ArrayList. A set method is
     * not provided as changes to the returned List are reflected in the
     * underlying object.
     *
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getRows().add(newItem);
     * </pre>
     *
     *
     * Objects of the following type(s) are allowed in the list DataRow
     *
     * @return the live list
     */
    public List<DataRow> getRows() {
        // Created on first read, like getColumnNames, so getRows never returns null.
        if (rows == null) {
            rows = new ArrayList<DataRow>();
        }
        return rows;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the list is set and not empty.
     */
    public boolean isSetRows() {
        return ((this.rows != null) && (!this.rows.isEmpty()));
    }

    /**
     * Unsets the Rows attribute.
     */
    public void unsetRows() {
        // Back to null; the next getRows call creates a new empty list.
        this.rows = null;
    }

    /**
     * Gets the value of the name property.
     *
     * @return Copy of the entry value
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetName() {
        // Name is required in the XML, but the field may still be null until it is set.
        return (this.name != null);
    }

}
