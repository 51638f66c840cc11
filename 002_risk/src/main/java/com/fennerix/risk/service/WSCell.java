package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSCell")
public class WSCell implements Serializable, Comparable<WSCell>
{

    private final static long serialVersionUID = 1L;
    /**
     * afeId is a boxed Integer so that null can mean the attribute is absent, and then it is left
     * out of the XML.
     */
    @XmlAttribute(name = "AfeId")
    protected Integer afeId;
    @XmlAttribute(name = "ArgName")
    protected String argName;
    @XmlAttribute(name = "Id")
    protected String id;
    @XmlAttribute(name = "Value", required = true)
    protected String value;
    /**
     * visible is a primitive, so it reads false when it was never assigned.
     */
    @XmlAttribute(name = "Visible", required = true)
    protected boolean visible;

    /**
     * Default constructor
     * 
     */
    public WSCell() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public WSCell(final Integer afeId, final String argName, final String id, final String value, final boolean visible) {
        super();
        this.afeId = afeId;
        this.argName = argName;
        this.id = id;
        this.value = value;
        this.visible = visible;
    }

    /**
     * Gets the value of the afeId property.
     * 
     */
    public int getAfeId() {
        // The Integer is unboxed here, so call this only after isSetAfeId has returned true.
        return afeId;
    }

    /**
     * Sets the value of the afeId property.
     * 
     */
    public void setAfeId(int value) {
        // The int is autoboxed, so the property cannot be unset through this setter; use
        // unsetAfeId instead.
        this.afeId = value;
    }

    /**
     * Gets a value indicating whether the afeId property is set.
     * 
     * @return
     *     true if afeId is set
     */
    public boolean isSetAfeId() {
        return (this.afeId != null);
    }

    /**
     * Unsets the afeId property.
     * 
     */
    public void unsetAfeId() {
        this.afeId = null;
    }

    /**
     * Gets the value of the argName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getArgName() {
        return argName;
    }

    /**
     * Sets the value of the argName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setArgName(String value) {
        this.argName = value;
    }

    /**
     * Gets a value indicating whether the argName property is set.
     * 
     * @return
     *     true if argName is set
     */
    public boolean isSetArgName() {
        return (this.argName!= null);
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets a value indicating whether the id property is set.
     * 
     * @return
     *     true if id is set
     */
    public boolean isSetId() {
        return (this.id!= null);
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets a value indicating whether the value property is set.
     * 
     * @return
     *     true if value is set
     */
    public boolean isSetValue() {
        return (this.value!= null);
    }

    /**
     * Gets the value of the visible property.
     * 
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the value of the visible property.
     * 
     */
    public void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * Gets a value indicating whether the visible property is set.
     * 
     * @return
     *     always true
     */
    public boolean isSetVisible() {
        // A primitive boolean cannot be null, so this always reports true.
        return true;
    }

    /**
     * Cells are equal when their value strings are equal; the id, argName, afeId and visible
     * fields are ignored. The argument is cast to WSCell, and value must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        return ((WSCell)obj).value.equals(value);
    }

    /**
     * The hash code is taken from value alone, matching equals; value must be non-null.
     */
    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Ordering uses String natural order on value, which is lexicographic, so "10" sorts before
     * "9".
     */
    @Override
    public int compareTo(WSCell cell) {
        return this.value.compareTo(cell.value);
    }

    /**
     * The cell's value is used as its display text.
     */
    @Override
    public String toString() {
        return this.value.toString();
    }
}
