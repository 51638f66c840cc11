/*
 * Declares an XML-bound subtype of XmlValue that adds no fields, marshalled under the type name
 * NullXmlValue.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NullXmlValue")
public class NullXmlValue extends XmlValue  implements Serializable {
	private static final long serialVersionUID = 1L;

}
