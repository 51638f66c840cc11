package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DistributedRequest complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="DistributedRequest"&gt;
 *     &lt;complexContent&gt;
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *             &lt;sequence&gt;
 *                 &lt;element name="RiskPayload" type="{http://service.risk.fennerix.com}Payload"/&gt;
 *             &lt;/sequence&gt;
 *             &lt;attribute name="RequestId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *             &lt;attribute name="RequestTag" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *             &lt;attribute name="UserName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *             &lt;attribute name="UserPassword" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *             &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;/restriction&gt;
 *     &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DistributedRequest", propOrder = { "riskPayload" })
public class DistributedRequest implements Serializable {

    // Kept at 1 so Java serialization stays compatible.
    private static final long serialVersionUID = 1L;
    @XmlElement(name = "RiskPayload")
    protected Payload riskPayload;
    @XmlAttribute(name = "RequestId", required = true)
    protected String requestId;
    @XmlAttribute(name = "RequestTag")
    protected String requestTag;
    @XmlAttribute(name = "UserName", required = true)
    protected String userName;
    @XmlAttribute(name = "UserPassword", required = true)
    protected String userPassword;
    // With no name given, JAXB uses the field name, so this is the lowercase attribute "version".
    @XmlAttribute(required = true)
    protected String version;

    // JAXB needs this no-argument constructor to build the object while unmarshalling.
    public DistributedRequest() {
    }

    // All fields are stored as passed. The password travels as a plain XML attribute.
    public DistributedRequest(Payload riskPayload, String requestId, String requestTag, String userName, String userPassword, String version) {
        this.riskPayload = riskPayload;
        this.requestId = requestId;
        this.requestTag = requestTag;
        this.userName = userName;
        this.userPassword = userPassword;
        this.version = version;
    }

    /**
     * Gets the value of the riskPayload property.
     *
     * @return Element member, possible object is
     *         {@link Payload }
     *
     */
    public Payload getRiskPayload() {
        return riskPayload;
    }

    /**
     * Sets the value of the riskPayload property.
     *
     * @param value
     *            Allowed object is {@link Payload }
     *
     */
    public void setRiskPayload(Payload value) {
        this.riskPayload = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetRiskPayload() {
        return (this.riskPayload != null);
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
        // RequestId is required in the XML, but this only tests for null.
        return (this.requestId != null);
    }

    /**
     * Gets the value of the requestTag property.
     *
     * @return Copy of the entry value
     */
    public String getRequestTag() {
        return requestTag;
    }

    /**
     * Sets the value of the requestTag property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setRequestTag(String value) {
        this.requestTag = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetRequestTag() {
        return (this.requestTag != null);
    }

    /**
     * Gets the value of the userName property.
     *
     * @return Copy of the entry value
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of the userName property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setUserName(String value) {
        this.userName = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetUserName() {
        return (this.userName != null);
    }

    /**
     * Gets the value of the userPassword property.
     *
     * @return Copy of the entry value
     */
    public String getUserPassword() {
        // Returns the stored text as it is; nothing here hides or encodes it.
        return userPassword;
    }

    /**
     * Sets the value of the userPassword property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setUserPassword(String value) {
        this.userPassword = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetUserPassword() {
        return (this.userPassword != null);
    }

    /**
     * Gets the value of the version property.
     *
     * @return Copy of the entry value
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *            Allowed object is String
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
