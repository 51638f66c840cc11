package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This root element wraps a single ConnexRequest as its Message child.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "message"
})
@XmlRootElement(name = "ConnexRequestWrapper")
public class ConnexRequestWrapper implements Serializable
{
    private final static long serialVersionUID = 1L;
    @XmlElement(name = "Message")
    protected ConnexRequest message;
    // This attribute takes the default name "version" in lowercase and is separate from the
    // version attribute on the inner request.
    @XmlAttribute(required = true)
    protected String version;

    /**
     * Default no-arg constructor
     */
    public ConnexRequestWrapper() {
        super();
    }

    /**
     * Fully-initialising value constructor
     */
    public ConnexRequestWrapper(ConnexRequest message, String version) {
        super();
        // The request is stored by reference, so later changes to it show up in the marshalled
        // wrapper.
        this.message = message;
        this.version = version;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link ConnexRequest }
     *     
     */
    public ConnexRequest getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConnexRequest }
     *     
     */
    public void setMessage(ConnexRequest value) {
        this.message = value;
    }

    /**
     * Returns true if Message has a value set
     */
    public boolean isSetMessage() {
        return (this.message != null);
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Returns true if Version has a value set
     */
    public boolean isSetVersion() {
        return (this.version != null);
    }

}
