package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A key and a value, e.g. an id and the name shown for it. It is the same pair as
 * ConfigurationValueItem, whose Key and Value it inherits.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyValuePair")
public class KeyValuePair
    extends ConfigurationValueItem
    implements Serializable
{

    private final static long serialVersionUID = 1L;

    /**
     * Default no-arg constructor
     * 
     */
    public KeyValuePair() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public KeyValuePair(final String key, final String value) {
        // Passes key and value on in the same order; this class declares no fields of its own.
        super(key, value);
    }

}
