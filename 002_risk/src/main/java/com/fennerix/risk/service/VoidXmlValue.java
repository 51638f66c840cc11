/*
 * Subclass of XmlValue that declares no fields, so its XML form holds only what XmlValue and
 * RemoteObject bind, under the type name VoidXmlValue.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VoidXmlValue")
public class VoidXmlValue extends XmlValue implements Serializable
{

    private final static long serialVersionUID = 1L;

    /**
     * Default constructor
     * 
     */
    public VoidXmlValue() {
        super();
    }

}
