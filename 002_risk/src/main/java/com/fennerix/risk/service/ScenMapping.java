/*
 * Serializable, JAXB-mapped empty type: it has no instance fields, so its XML form under the type
 * name ScenMapping carries no attributes or child elements.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A mapping of a Scen.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScenMapping")
public class ScenMapping
    implements Serializable
{

    /**
     * Java serialization compares this value when reading an instance back.
     */
    private final static long serialVersionUID = 1L;

    /**
     * Default no-arg constructor
     * 
     */
    public ScenMapping() {
        // JAXB needs this no-argument constructor to create instances while unmarshalling.
        super();
    }

}
