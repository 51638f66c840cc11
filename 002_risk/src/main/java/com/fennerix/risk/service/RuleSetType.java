package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for RuleSetType.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;simpleType name="RuleSetType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="INDEX"/>
 *     &lt;enumeration value="VOLATILITY"/>
 *     &lt;enumeration value="TRADE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */

@XmlEnum
public enum RuleSetType {
    /**
     * The constant names are the exact schema strings, so renaming a constant changes what goes on
     * the wire.
     */
    INDEX,
    VOLATILITY,
    TRADE;

    /**
     * Returns the constant name, which is also its XML value.
     */
    public String value() {
        return name();
    }

    /**
     * Uses Enum.valueOf, so matching is exact and case-sensitive: "trade" throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static RuleSetType fromValue(String v) {
        return valueOf(v);
    }

}
