package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The base class for remote objects.
 * 
 * <p>Java class for RemoteObject complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RemoteObject">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemoteObject")
public class RemoteObject
    implements Serializable
{

    /**
     * Subclasses rely on this base being Serializable and declare their own serialVersionUID.
     */
    private final static long serialVersionUID = 1L;

    /**
     * Default constructor
     * 
     */
    public RemoteObject() {
        // The base has no state; it exists so that remote types share one schema supertype.
        super();
    }

}
