package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper class to contain DistributedResponse object.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "response" })
@XmlRootElement(name = "DistributedResponseWrapper")
public class DistributedResponseWrapper implements Serializable {

    // Kept at 1 so Java serialization stays compatible.
    private static final long serialVersionUID = 1L;
    // Declared with the base type; a subclass instance such as DistributedErrorResponse is only
    // written with its own type if JAXB knows that subclass.
    @XmlElement(name = "Response")
    protected DistributedResponse response;
    @XmlAttribute(name = "RequestId", required = true)
    protected String requestId;
    @XmlAttribute(required = true)
    protected String version;

    /**
     * Constructor
     */
    public DistributedResponseWrapper() {
        super();
    }

    /**
     * Constructor
     *
     * @param response
     * @param requestId
     * @param version
     */
    public DistributedResponseWrapper(DistributedResponse response, String requestId, String version) {
        // requestId is stored as passed; nothing here checks that it matches the request it
        // answers.
        super();
        this.response = response;
        this.requestId = requestId;
        this.version = version;
    }

    /**
     * Gets the value of the response property.
     *
     * @return possible object is {@link DistributedResponse }
     *
     */
    public DistributedResponse getResponse() {
        return response;
    }

    /**
     * Sets the value of the response property.
     *
     * @param value
     *            allowed object is {@link DistributedResponse }
     *
     */
    public void setResponse(DistributedResponse value) {
        this.response = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetResponse() {
        return (this.response != null);
    }

    /**
     * Gets the value of the requestId property.
     *
     * @return Copy of the entry value
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Sets the value of the requestId property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setRequestId(String value) {
        this.requestId = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetRequestId() {
        return (this.requestId != null);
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
