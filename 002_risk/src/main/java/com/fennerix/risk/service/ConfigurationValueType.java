/*
 * Enumerates configuration value kinds, each mapped to and from XML text by its exact constant
 * name.
 */
package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum ConfigurationValueType {
    INTEGER,
    DOUBLE,
    STRING,
    DATE;

    public String value() {
        return name();
    }

    public static ConfigurationValueType fromValue(String valueType) {
        return valueOf(valueType);
    }
}
