package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request meta data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestMetaData")
public class RequestMetaData
    implements Serializable
    {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
