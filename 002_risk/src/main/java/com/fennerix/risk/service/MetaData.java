package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Base type of the metadata queries (TranMetaDataQuery, TickerMetaDataQuery, ...).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetaData")
public class MetaData
    extends RemoteObject
    implements Serializable
{

    private final static long serialVersionUID = 1L;

    /**
     * Default no-arg constructor
     * 
     */
    public MetaData() {
        // Adds no fields to RemoteObject, so it marshals exactly what RemoteObject declares.
        super();
    }

}
