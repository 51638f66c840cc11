/*
 * Base XML type extending RemoteObject with no fields of its own; VoidXmlValue derives from it.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds fields directly here, not getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlValue")
public class XmlValue extends RemoteObject implements Serializable
{

    private final static long serialVersionUID = 1L;

    /**
     * Default constructor
     * 
     */
    public XmlValue() {
        super();
    }

}
