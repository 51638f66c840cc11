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
 * Cells are written as repeated Cells child elements, and RowId is written as an attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSRow", propOrder = {
    "cells"
})
public class WSRow implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "Cells")
    protected List<WSCell> cells;
    @XmlAttribute(name = "RowId")
    protected String rowId;

    /**
     * Default constructor
     * 
     */
    public WSRow() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public WSRow(final List<WSCell> cells, final String rowId) {
        super();
        // The cells list is stored by reference and shared with the caller that passed it in.
        this.cells = cells;
        this.rowId = rowId;
    }

    /**
     * Gets the value of the cells property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cells property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCells().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WSCell }
     * 
     * 
     */
    public List<WSCell> getCells() {
        if (cells == null) {
            // The list is created on first access so that callers can add cells without checking
            // for null.
            cells = new ArrayList<WSCell>();
        }
        return this.cells;
    }

    /**
     * Gets a value indicating whether the cells property is set.
     * 
     * @return
     *     true if cells is set
     */
    public boolean isSetCells() {
        // An empty list counts as unset, the same as a null one.
        return ((this.cells!= null)&&(!this.cells.isEmpty()));
    }

    /**
     * Unsets the cells property.
     * 
     */
    public void unsetCells() {
        // After this call, the next getCells creates a new empty list.
        this.cells = null;
    }

    /**
     * Gets the value of the rowId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRowId() {
        return rowId;
    }

    /**
     * Sets the value of the rowId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRowId(String value) {
        this.rowId = value;
    }

    /**
     * Gets a value indicating whether the rowId property is set.
     * 
     * @return
     *     true if rowId is set
     */
    public boolean isSetRowId() {
        return (this.rowId!= null);
    }

}
