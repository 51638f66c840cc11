/*
 * Maps each list kind to its XML string; fromValue() turns that string back into the constant.
 */
package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum ListType {

	@XmlEnumValue("None")
	NONE("None"),
	@XmlEnumValue("List")
	LIST("List"),
	@XmlEnumValue("PrimitiveArray")
	PRIMITIVE_ARRAY("PrimitiveArray"),
	@XmlEnumValue("ObjectArray")
	OBJECT_ARRAY("ObjectArray");
	private final String value;

	ListType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static ListType fromValue(String v) {
		for (ListType c: ListType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Matching is exact and case-sensitive; an unknown string throws here, and null throws
		// NullPointerException instead.
		throw new IllegalArgumentException(v.toString());
	}

}
