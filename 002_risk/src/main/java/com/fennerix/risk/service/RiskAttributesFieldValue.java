package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A configuration field value naming a risk attribute: its id, name and type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RiskAttributesFieldValue")
public class RiskAttributesFieldValue
    extends ConfigurationFieldValueBase
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * Id is a String here, unlike the Integer ids of other types, so the attribute text is kept
     * without number parsing.
     */
    @XmlAttribute(name = "Id")
    protected String id;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Type")
    protected String type;

    /**
     * Default no-arg constructor
     * 
     */
    public RiskAttributesFieldValue() {
        // ConfigurationFieldValueBase is constructed first; this class adds only the three
        // attributes.
        super();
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

    /**
     * All three properties are Strings, so null is the only unset state and there are no unset
     * methods.
     */
    public boolean isSetId() {
        return (this.id!= null);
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

    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the type property.
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

    public boolean isSetType() {
        return (this.type!= null);
    }

}
