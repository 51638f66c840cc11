/*
 * Binds the XML type AuthenticatePayload to a Payload subclass that adds no fields, so all its
 * mapped content comes from Payload.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthenticatePayload")
public class AuthenticatePayload  extends Payload
implements Serializable
{
	private static final long serialVersionUID = 1L;

}
