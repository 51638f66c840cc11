package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RiskWebServicesFaultType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RiskWebServicesFaultType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string" form="qualified"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RiskWebServicesFaultType", namespace = "http://riskws.fennerix.com", propOrder = {
    "message"
})
public class RiskWebServicesFaultType
    implements Serializable
{

    // Serialized form is tied to this fixed version number.
    private final static long serialVersionUID = 1L;
    // The only element, declared required and qualified in the service namespace; it stays null
    // until set.
    @XmlElement(namespace = "http://riskws.fennerix.com", required = true)
    protected String message;

    /**
     * Default constructor.
     */
    public RiskWebServicesFaultType()
    {
    }

    /**
     * Fully-initialising value constructor.
     *
     */
    public RiskWebServicesFaultType(final String message)
    {
        // A null message leaves isSetMessage() false.
        this.message = message;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getMessage() {
        return this.message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Checks if the message property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetMessage() {
        return (this.message!= null);
    }

}
