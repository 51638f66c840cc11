/*
 * Serializable XML-bound response type that adds nothing to DataObject; ConnexErrorResponse
 * extends it to carry error messages.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnexResponse")
public class ConnexResponse extends DataObject implements Serializable
{
    private final static long serialVersionUID = 1L;
}
