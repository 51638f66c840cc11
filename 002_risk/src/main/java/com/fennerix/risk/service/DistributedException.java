/*
 * Binds the XML type DistributedException for JAXB by field access; with no fields declared, it
 * holds no data beyond the element itself.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The exception carried by a DistributedStandardResponse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DistributedException")
public class DistributedException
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
    public DistributedException() {
        super();
    }

}
