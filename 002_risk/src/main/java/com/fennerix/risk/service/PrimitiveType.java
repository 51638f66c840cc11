/*
 * Lists the primitive value types, written in XML by their constant names, which value() and
 * fromValue() use unchanged.
 */
package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The primitive type of the values of a PrimitiveXmlValue.
 */
@XmlType(name = "PrimitiveType")
@XmlEnum
public enum PrimitiveType {

    BOOLEAN,
    BYTE,
    CHAR,
    SHORT,
    INT,
    LONG,
    FLOAT,
    DOUBLE,
    STRING;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown name, such as lowercase "int", and
     * NullPointerException for null.
     */
    public static PrimitiveType fromValue(String v) {
        return valueOf(v);
    }

}
