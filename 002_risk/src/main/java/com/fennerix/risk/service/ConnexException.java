/*
 * Binds the XML type ConnexException for JAXB by field access; having no fields of its own, it
 * carries no data beyond the element itself.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The exception carried by a ConnexStandardResponse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnexException")
public class ConnexException
    implements Serializable
{

    /**
     * A fixed serialVersionUID keeps Java serialized forms readable across recompiles while the
     * class stays unchanged.
     */
    private final static long serialVersionUID = 1L;

    /**
     * Default no-arg constructor
     * 
     */
    public ConnexException() {
        super();
    }

}
