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
 * propOrder puts every Cols element ahead of every Rows element in the XML output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSTable", propOrder = {
    "cols",
    "rows"
})
public class WSTable extends RemoteObject implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "Cols")
    protected List<WSCol> cols;
    @XmlElement(name = "Rows")
    protected List<WSRow> rows;
    // DateCreated is kept as a plain string; no date parsing or format checking happens here.
    @XmlAttribute(name = "DateCreated")
    protected String dateCreated;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ProcessId")
    protected String processId;

    /**
     * Default constructor
     * 
     */
    public WSTable() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public WSTable(final List<WSCol> cols, final List<WSRow> rows, final String dateCreated, final String name, final String processId) {
        super();
        // Both lists are stored by reference and shared with the caller that passed them in.
        this.cols = cols;
        this.rows = rows;
        this.dateCreated = dateCreated;
        this.name = name;
        this.processId = processId;
    }

    /**
     * Gets the value of the cols property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cols property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCols().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WSCol }
     * 
     * 
     */
    public List<WSCol> getCols() {
        if (cols == null) {
            // The list is created on first access so that callers can add columns without checking
            // for null.
            cols = new ArrayList<WSCol>();
        }
        return this.cols;
    }

    /**
     * Gets a value indicating whether the cols property is set.
     * 
     * @return
     *     true if cols is set
     */
    public boolean isSetCols() {
        // An empty column list counts as unset, the same as a null one.
        return ((this.cols!= null)&&(!this.cols.isEmpty()));
    }

    /**
     * Unsets the cols property.
     * 
     */
    public void unsetCols() {
        // After this call, the next getCols creates a new empty list.
        this.cols = null;
    }

    /**
     * Gets the value of the rows property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the rows property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRows().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WSRow }
     * 
     * 
     */
    public List<WSRow> getRows() {
        if (rows == null) {
            // The list is created on first access so that callers can add rows without checking
            // for null.
            rows = new ArrayList<WSRow>();
        }
        return this.rows;
    }

    /**
     * Gets a value indicating whether the rows property is set.
     * 
     * @return
     *     true if rows is set
     */
    public boolean isSetRows() {
        // An empty row list counts as unset, the same as a null one.
        return ((this.rows!= null)&&(!this.rows.isEmpty()));
    }

    /**
     * Unsets the rows property.
     * 
     */
    public void unsetRows() {
        // After this call, the next getRows creates a new empty list.
        this.rows = null;
    }

    /**
     * Gets the value of the dateCreated property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * Sets the value of the dateCreated property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDateCreated(String value) {
        this.dateCreated = value;
    }

    /**
     * Gets a value indicating whether the dateCreated property is set.
     * 
     * @return
     *     true if dateCreated is set
     */
    public boolean isSetDateCreated() {
        return (this.dateCreated!= null);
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
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets a value indicating whether the name property is set.
     * 
     * @return
     *     true if name is set
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the processId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * Sets the value of the processId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessId(String value) {
        this.processId = value;
    }

    /**
     * Gets a value indicating whether the processId property is set.
     * 
     * @return
     *     true if processId is set
     */
    public boolean isSetProcessId() {
        return (this.processId!= null);
    }

}
