package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A shock configuration: a configuration with the element type it shocks.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShockConfiguration")
public class ShockConfiguration
    extends Configuration
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * Written as the ElementType attribute; null leaves the attribute off.
     */
    @XmlAttribute(name = "ElementType")
    protected ElementType elementType;

    /**
     * Default no-arg constructor
     * 
     */
    public ShockConfiguration() {
        // Runs Configuration's constructor first; this class adds only ElementType.
        super();
    }

    /**
     * Gets the value of the elementType property.
     * 
     */
    public ElementType getElementType() {
        return elementType;
    }

    /**
     * Sets the value of the elementType property.
     * 
     */
    public void setElementType(ElementType value) {
        this.elementType = value;
    }

    /**
     * There is no unset method; setElementType(null) makes this false.
     */
    public boolean isSetElementType() {
        return (this.elementType!= null);
    }

}
