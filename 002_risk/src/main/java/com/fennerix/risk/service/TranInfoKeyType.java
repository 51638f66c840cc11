package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for TranInfoKeyType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TranInfoKeyType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Deal_Tracking_Num"/>
 *     &lt;enumeration value="Tran_Num"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum TranInfoKeyType {

    /**
     * These are the wire strings. The constant names are not used when matching.
     */
    @XmlEnumValue("Deal_Tracking_Num")
    DEAL_TRACKING_NUM("Deal_Tracking_Num"),
    @XmlEnumValue("Tran_Num")
    TRAN_NUM("Tran_Num");
    
    private final String value;

    TranInfoKeyType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. Unknown input throws IllegalArgumentException, and
     * null input throws NullPointerException.
     */
    public static TranInfoKeyType fromValue(String v) {
        for (TranInfoKeyType c: TranInfoKeyType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
