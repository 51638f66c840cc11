package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TextFieldValue complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TextFieldValue")
public class TextFieldValue
    extends ConfigurationFieldValueBase
    implements Serializable
{

    /**
     * Kept fixed at 1 so serialized forms stay compatible.
     */
    private final static long serialVersionUID = 1L;
    /**
     * Boxed flags let an absent attribute be told apart from false.
     */
    @XmlAttribute(name = "IsEnumerated")
    protected Boolean isEnumerated;
    @XmlAttribute(name = "IsOptional")
    protected Boolean isOptional;
    @XmlAttribute(name = "Value")
    protected String value;

    /**
     * Default constructor
     * 
     */
    public TextFieldValue() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public TextFieldValue(final Boolean isEnumerated, final Boolean isOptional, final String value) {
        this.isEnumerated = isEnumerated;
        this.isOptional = isOptional;
        this.value = value;
    }

    /**
     * Gets the value of the isEnumerated property.
     * 
     * 
     */
    public boolean isIsEnumerated() {
        // Unboxing throws NullPointerException when unset; check isSetIsEnumerated first.
        return isEnumerated;
    }

    /**
     * Sets the value of the isEnumerated property.
     * 
     */
    public void setIsEnumerated(final boolean value) {
        this.isEnumerated = value;
    }

    /**
     * Tests whether the isEnumerated property is considered set
     * 
     */
    public boolean isSetIsEnumerated() {
        return (isEnumerated != null);
    }

    /**
     * Sets the value of the isEnumerated property to {@code null}.
     * 
     */
    public void unsetIsEnumerated() {
        this.isEnumerated = null;
    }

    /**
     * Gets the value of the isOptional property.
     * 
     * 
     */
    public boolean isIsOptional() {
        // Unboxing throws NullPointerException when unset; check isSetIsOptional first.
        return isOptional;
    }

    /**
     * Sets the value of the isOptional property.
     * 
     */
    public void setIsOptional(final boolean value) {
        this.isOptional = value;
    }

    /**
     * Tests whether the isOptional property is considered set
     * 
     */
    public boolean isSetIsOptional() {
        return (isOptional != null);
    }

    /**
     * Sets the value of the isOptional property to {@code null}.
     * 
     */
    public void unsetIsOptional() {
        this.isOptional = null;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is
     * {@link String }
     * 
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value allowed object is
     * {@link String }
     */
    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Tests whether the value property is considered set
     * 
     */
    public boolean isSetValue() {
        // An empty string counts as set; only null is unset.
        return (value != null);
    }

}
