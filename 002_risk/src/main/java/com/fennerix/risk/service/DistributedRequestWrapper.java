package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper class to contain DistributedRequest object.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "message" })
@XmlRootElement(name = "DistributedRequestWrapper")
public class DistributedRequestWrapper implements Serializable {

    // Kept at 1 so Java serialization stays compatible.
    private static final long serialVersionUID = 1L;
    @XmlElement(name = "Message")
    protected DistributedRequest message;
    // With no name given, JAXB uses the field name, so this is the lowercase attribute "version".
    @XmlAttribute(required = true)
    protected String version;

    /**
     * Constructor
     */
    public DistributedRequestWrapper() {
        super();
    }

    /**
     * Constructor
     *
     * @param message
     * @param version
     */
    public DistributedRequestWrapper(DistributedRequest message, String version) {
        // The request is stored as passed; its version field is separate and is not checked
        // against this one.
        super();
        this.message = message;
        this.version = version;
    }

    /**
     * Gets the value of the message property.
     *
     * @return possible object is {@link DistributedRequest }
     *
     */
    public DistributedRequest getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     *
     * @param value
     *            allowed object is {@link DistributedRequest }
     *
     */
    public void setMessage(DistributedRequest value) {
        this.message = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetMessage() {
        return (this.message != null);
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetVersion() {
        return (this.version != null);
    }

}
