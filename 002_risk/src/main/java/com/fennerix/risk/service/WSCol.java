package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A column of a WSTable: its name and data type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSCol")
public class WSCol
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * Name and Type are XML attributes of the column: one absent from the XML leaves its field
     * null.
     */
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Type")
    protected DataColumnType type;

    /**
     * Default no-arg constructor
     * 
     */
    public WSCol() {
        super();
    }

    /**
     * Gets the value of the name property.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Only null counts as unset; an empty name counts as set.
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the type property.
     * 
     */
    public DataColumnType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     */
    public void setType(DataColumnType value) {
        this.type = value;
    }

    public boolean isSetType() {
        return (this.type!= null);
    }

}
