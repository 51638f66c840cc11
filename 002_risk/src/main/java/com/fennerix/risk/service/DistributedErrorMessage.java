/*
 * Binds the XML type DistributedErrorMessage for JAXB by field access; it declares no fields, so
 * no attributes or child elements are mapped onto it.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An error message of a DistributedErrorResponse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DistributedErrorMessage")
public class DistributedErrorMessage
    implements Serializable
{

    private final static long serialVersionUID = 1L;

    /**
     * Default no-arg constructor
     * 
     */
    public DistributedErrorMessage() {
        // JAXB needs this public no-argument constructor to create the object before filling it
        // from XML.
        super();
    }

}
