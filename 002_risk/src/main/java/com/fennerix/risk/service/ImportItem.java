/*
 * Binds the XML type ImportItem for JAXB by field access; it declares no fields, so nothing inside
 * the element is mapped.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A dependency of a PluginItem.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportItem")
public class ImportItem
    implements Serializable
{

    private final static long serialVersionUID = 1L;

    /**
     * Default no-arg constructor
     * 
     */
    public ImportItem() {
        // JAXB needs this no-argument constructor to create instances when unmarshalling.
        super();
    }

}
