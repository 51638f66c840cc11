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
 * Base type of the extension field configurations (shock, reconciliation, risk factor).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldConfiguration", propOrder = {
    "fields"
})
public class FieldConfiguration
    extends RemoteObject
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Listed in propOrder; the Id, Name and ProcessType attributes are not, since propOrder orders
    // elements only.
    @XmlElement(name = "Fields")
    protected List<RPConfigurationField> fields;
    @XmlAttribute(name = "Id")
    protected Integer id;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ProcessType")
    protected String processType;

    /**
     * Default no-arg constructor
     * 
     */
    public FieldConfiguration() {
        super();
    }

    /**
     * Gets the value of the fields property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fields property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFields().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RPConfigurationField }
     * 
     */
    public List<RPConfigurationField> getFields() {
        // Created on first access, so this getter never returns null, even right after
        // unsetFields.
        if (fields == null) {
            fields = new ArrayList<RPConfigurationField>();
        }
        return this.fields;
    }

    public boolean isSetFields() {
        // An empty list counts as unset, so a list created by getFields but never filled reports
        // false.
        return ((this.fields!= null)&&(!this.fields.isEmpty()));
    }

    public void unsetFields() {
        // Drops the list; references taken earlier from getFields no longer affect this object.
        this.fields = null;
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        // Throws NullPointerException when Id is unset; check isSetId first.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    public boolean isSetId() {
        return (this.id!= null);
    }

    // Only way to make isSetId false again, since setId takes a primitive int.
    public void unsetId() {
        this.id = null;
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
     * Gets the value of the processType property.
     * 
     */
    public String getProcessType() {
        return processType;
    }

    /**
     * Sets the value of the processType property.
     * 
     */
    public void setProcessType(String value) {
        this.processType = value;
    }

    public boolean isSetProcessType() {
        return (this.processType!= null);
    }

}
