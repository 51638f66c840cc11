package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for TradeLevelType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TradeLevelType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="TRAN"/>
 *     &lt;enumeration value="LEG"/>
 *     &lt;enumeration value="FLOW"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum TradeLevelType {

    /**
     * No XmlEnumValue is used, so the constant names themselves are the schema strings. Renaming a
     * constant changes the XML.
     */
    TRAN,
    LEG,
    FLOW;

    public String value() {
        return name();
    }

    /**
     * Uses Enum.valueOf, so matching is exact and case-sensitive. Unknown text throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static TradeLevelType fromValue(String v) {
        return valueOf(v);
    }
        
}
