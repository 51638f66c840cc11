package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a configuration field which is in a key value pair format
 * 
 * <p>Java class for KeyValuePairFieldValue complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="KeyValuePairFieldValue">
 *   &lt;complexContent>
 *     &lt;extension base="ConfigurationFieldValueBase">
 *       &lt;attribute name="IsKeyEnumerated" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="IsValueEnumerated" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Key" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyValuePairFieldValue")
public class KeyValuePairFieldValue
    extends ConfigurationFieldValueBase
    implements Serializable
{

    /**
     * Serialized form stays compatible only while the field set matches this version identifier.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Both flags are Boolean so that an absent attribute stays null rather than becoming false.
     */
    @XmlAttribute(name = "IsKeyEnumerated")
    protected Boolean isKeyEnumerated;
    @XmlAttribute(name = "IsValueEnumerated")
    protected Boolean isValueEnumerated;
    /**
     * Key and value are free strings here; the flags only record whether each is enumerated and do
     * not restrict the text.
     */
    @XmlAttribute(name = "Key")
    protected String key;
    @XmlAttribute(name = "Value")
    protected String value;

    public KeyValuePairFieldValue() {
        super();
    }

    /**
     * Null arguments leave the matching attributes absent.
     */
    public KeyValuePairFieldValue(final Boolean isKeyEnumerated, final Boolean isValueEnumerated, final String key, final String value) {
        super();
        this.isKeyEnumerated = isKeyEnumerated;
        this.isValueEnumerated = isValueEnumerated;
        this.key = key;
        this.value = value;
    }

    /**
     * Gets the value of the isKeyEnumerated property.
     * 
     */
    public boolean isIsKeyEnumerated() {
        // Unboxing makes this throw NullPointerException when the attribute is absent; call
        // isSetIsKeyEnumerated first.
        return isKeyEnumerated;
    }

    /**
     * Sets the value of the isKeyEnumerated property.
     * 
     */
    public void setIsKeyEnumerated(boolean value) {
        // Stores a boxed, non-null value, so the attribute is marked set from here on.
        this.isKeyEnumerated = value;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetIsKeyEnumerated() {
        return (this.isKeyEnumerated!= null);
    }

    /**
     * Unsets the value of the isKeyEnumerated property.
     * 
     */
    public void unsetIsKeyEnumerated() {
        this.isKeyEnumerated = null;
    }

    /**
     * Gets the value of the isValueEnumerated property.
     * 
     */
    public boolean isIsValueEnumerated() {
        // Same unboxing hazard as the key flag: throws when unset.
        return isValueEnumerated;
    }

    /**
     * Sets the value of the isValueEnumerated property.
     * 
     */
    public void setIsValueEnumerated(boolean value) {
        this.isValueEnumerated = value;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetIsValueEnumerated() {
        return (this.isValueEnumerated!= null);
    }

    /**
     * Unsets the value of the isValueEnumerated property.
     * 
     */
    public void unsetIsValueEnumerated() {
        this.isValueEnumerated = null;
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
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetKey() {
        return (this.key!= null);
    }

    /**
     * Gets the value of the value property.
     * 
     */
    public String getValue() {
        // Returns the attribute text, which is null when the Value attribute is absent.
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetValue() {
        return (this.value!= null);
    }

}
