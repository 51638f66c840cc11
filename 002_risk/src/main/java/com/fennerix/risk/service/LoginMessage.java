/*
 * Binds the XML type LoginMessage for JAXB by field access; it declares no fields, so no
 * attributes or elements map onto it.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A login message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoginMessage")
public class LoginMessage
    implements Serializable
{

    private final static long serialVersionUID = 1L;

    /**
     * Default no-arg constructor
     * 
     */
    public LoginMessage() {
        // JAXB needs this no-argument constructor to create instances.
        super();
    }

}
