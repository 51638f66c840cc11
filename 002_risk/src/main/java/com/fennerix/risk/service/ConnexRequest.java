package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The payload is the only child element, and every other property is an XML attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnexRequest", propOrder = {
    "riskPayload"
})
public class ConnexRequest implements Serializable
{
    private final static long serialVersionUID = 1L;
    // The payload is optional and is written as the RiskPayload element only when it is not null.
    @XmlElement(name = "RiskPayload")
    protected Payload riskPayload;
    @XmlAttribute(name = "MethodId")
    protected String methodId;
    // The schema requires MethodName, RequestId, UserKey, UserName and version. This class does
    // not check them, so the caller must set them before marshalling.
    @XmlAttribute(name = "MethodName", required = true)
    protected String methodName;
    @XmlAttribute(name = "RequestId", required = true)
    protected String requestId;
    @XmlAttribute(name = "RequestTag")
    protected String requestTag;
    @XmlAttribute(name = "UserKey", required = true)
    protected String userKey;
    @XmlAttribute(name = "UserName", required = true)
    protected String userName;
    // No name is given, so the attribute name defaults to the field name, "version" in lowercase,
    // unlike the capitalised names of the other attributes.
    @XmlAttribute(required = true)
    protected String version;

    /**
     * Default no-arg constructor
     */
    public ConnexRequest() {
        super();
    }

    /**
     * Fully-initialising value constructor
     */
    public ConnexRequest(Payload riskPayload, String methodId, String methodName, String requestId, String requestTag, String userKey, String userName, String version) {
        super();
        this.riskPayload = riskPayload;
        this.methodId = methodId;
        this.methodName = methodName;
        this.requestId = requestId;
        this.requestTag = requestTag;
        this.userKey = userKey;
        this.userName = userName;
        this.version = version;
    }

    /**
     * Gets the value of the riskPayload property.
     * 
     * @return
     *     possible object is
     *     {@link Payload }
     *     
     */
    public Payload getRiskPayload() {
        return riskPayload;
    }

    /**
     * Sets the value of the riskPayload property.
     * 
     * @param value
     *     allowed object is
     *     {@link Payload }
     *     
     */
    public void setRiskPayload(Payload value) {
        this.riskPayload = value;
    }

    /**
     * Returns true if RiskPayload has a value set
     */
    public boolean isSetRiskPayload() {
        return (this.riskPayload != null);
    }

    /**
     * Gets the value of the methodId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMethodId() {
        return methodId;
    }

    /**
     * Sets the value of the methodId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMethodId(String value) {
        this.methodId = value;
    }

    /**
     * Returns true if MethodId has a value set
     */
    public boolean isSetMethodId() {
        return (this.methodId != null);
    }

    /**
     * Gets the value of the methodName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * Sets the value of the methodName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMethodName(String value) {
        this.methodName = value;
    }

    /**
     * Returns true if MethodName has a value set
     */
    public boolean isSetMethodName() {
        return (this.methodName != null);
    }

    /**
     * Gets the value of the requestId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Sets the value of the requestId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestId(String value) {
        this.requestId = value;
    }

    /**
     * Returns true if RequestId has a value set
     */
    public boolean isSetRequestId() {
        return (this.requestId != null);
    }

    /**
     * Gets the value of the requestTag property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestTag() {
        return requestTag;
    }

    /**
     * Sets the value of the requestTag property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestTag(String value) {
        this.requestTag = value;
    }

    /**
     * Returns true if RequestTag has a value set
     */
    public boolean isSetRequestTag() {
        return (this.requestTag != null);
    }

    /**
     * Gets the value of the userKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserKey() {
        return userKey;
    }

    /**
     * Sets the value of the userKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserKey(String value) {
        this.userKey = value;
    }

    /**
     * Returns true if UserKey has a value set
     */
    public boolean isSetUserKey() {
        return (this.userKey != null);
    }

    /**
     * Gets the value of the userName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of the userName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserName(String value) {
        this.userName = value;
    }

    /**
     * Returns true if UserName has a value set
     */
    public boolean isSetUserName() {
        return (this.userName != null);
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
