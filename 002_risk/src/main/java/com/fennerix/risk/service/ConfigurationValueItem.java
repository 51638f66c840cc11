package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One key and value of a configuration field value. Items are equal when their keys are equal, so
 * a list can be searched with an item that carries only the key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationValueItem")
public class ConfigurationValueItem
    extends RemoteObject
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "Key")
    protected String key;
    @XmlAttribute(name = "Value")
    protected String value;

    /**
     * Default no-arg constructor
     * 
     */
    public ConfigurationValueItem() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public ConfigurationValueItem(final String key, final String value) {
        super();
        this.key = key;
        this.value = value;
    }

    /**
     * Gets the value of the key property.
     * 
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Only null counts as unset. An empty key is set.
     */
    public boolean isSetKey() {
        return (this.key!= null);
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
     * Only the key is compared. Items with the same key and different values are equal, so
     * contains, indexOf and remove find an item by key. A subclass instance can equal an item.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ConfigurationValueItem)) {
            return false;
        }
        // Reads the field directly, so an overridden getKey does not change equality.
        String otherKey = ((ConfigurationValueItem) other).key;
        return (key == null) ? (otherKey == null) : key.equals(otherKey);
    }

    @Override
    public int hashCode() {
        // Uses the key only, which keeps it consistent with equals. A null key hashes to 0.
        return key == null ? 0 : key.hashCode();
    }

}
