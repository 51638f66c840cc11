package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A response that carries an exception: its class name and its message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExceptionXmlValue")
public class ExceptionXmlValue
    extends XmlValue
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * required = true only goes into a generated schema; neither the constructor nor the setter
     * rejects a null class name.
     */
    @XmlAttribute(name = "ExceptionClass", required = true)
    protected String exceptionClass;
    @XmlAttribute(name = "Message")
    protected String message;

    /**
     * Default no-arg constructor
     * 
     */
    public ExceptionXmlValue() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public ExceptionXmlValue(final String exceptionClass, final String message) {
        super();
        // Arguments are stored as given; a null message leaves Message off the output and
        // isSetMessage false.
        this.exceptionClass = exceptionClass;
        this.message = message;
    }

    /**
     * Gets the value of the exceptionClass property.
     * 
     */
    public String getExceptionClass() {
        return exceptionClass;
    }

    /**
     * Sets the value of the exceptionClass property.
     * 
     */
    public void setExceptionClass(String value) {
        this.exceptionClass = value;
    }

    /**
     * Returns false for an instance made by the no-arg constructor until setExceptionClass is
     * called.
     */
    public boolean isSetExceptionClass() {
        return (this.exceptionClass!= null);
    }

    /**
     * Gets the value of the message property.
     * 
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     */
    public void setMessage(String value) {
        this.message = value;
    }

    public boolean isSetMessage() {
        return (this.message!= null);
    }

}
