package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One cell of a DataTreeNode row, with the service call (id, argument name, service id) it may carry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataTreeNodeCell")
public class DataTreeNodeCell
    implements Serializable
{

    /**
     * Java serialization compares this with the value in the stream; a mismatch makes reading fail
     * with InvalidClassException.
     */
    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Value")
    protected String value;
    @XmlAttribute(name = "Id")
    protected String id;
    @XmlAttribute(name = "ArgName")
    protected String argName;
    /**
     * Boxed so that an absent AfeServiceId attribute stays null and is not read as 0.
     */
    @XmlAttribute(name = "AfeServiceId")
    protected Integer afeServiceId;

    /**
     * Default no-arg constructor
     * 
     */
    public DataTreeNodeCell() {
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
     * An empty Name still reports true; only null counts as unset.
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the value property.
     * 
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSetValue() {
        return (this.value!= null);
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(String value) {
        this.id = value;
    }

    public boolean isSetId() {
        return (this.id!= null);
    }

    /**
     * Gets the value of the argName property.
     * 
     */
    public String getArgName() {
        return argName;
    }

    /**
     * Sets the value of the argName property.
     * 
     */
    public void setArgName(String value) {
        this.argName = value;
    }

    public boolean isSetArgName() {
        return (this.argName!= null);
    }

    /**
     * Gets the value of the afeServiceId property.
     * 
     */
    public int getAfeServiceId() {
        // Unboxing throws NullPointerException while the id is unset; call isSetAfeServiceId
        // first.
        return afeServiceId;
    }

    /**
     * Sets the value of the afeServiceId property.
     * 
     */
    public void setAfeServiceId(int value) {
        this.afeServiceId = value;
    }

    public boolean isSetAfeServiceId() {
        return (this.afeServiceId!= null);
    }

    /**
     * Only this property has an unset method; the String properties are cleared by setting them to
     * null.
     */
    public void unsetAfeServiceId() {
        this.afeServiceId = null;
    }

}
