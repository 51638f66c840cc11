/*
 * Declares an XML-bound serializable type, bound by field, that adds no fields or methods to
 * RemoteObject.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationFieldValueBase")
public class ConfigurationFieldValueBase extends RemoteObject implements Serializable
{
    private final static long serialVersionUID = 1L;
}
