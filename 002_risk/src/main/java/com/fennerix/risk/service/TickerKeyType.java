package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for TickerKeyType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TickerKeyType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Tran_Num"/>
 *     &lt;enumeration value="Ins_Num"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum TickerKeyType {

    /**
     * The strings "Tran_Num" and "Ins_Num" are the wire values. Renaming a constant does not
     * change the XML, but changing one of these strings does.
     */
    @XmlEnumValue("Tran_Num")
    TRAN_NUM("Tran_Num"),
    @XmlEnumValue("Ins_Num")
    INS_NUM("Ins_Num");
    private final String value;

    TickerKeyType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. An unknown value throws IllegalArgumentException, and
     * a null value throws NullPointerException at the throw line.
     */
    public static TickerKeyType fromValue(String v) {
        for (TickerKeyType c: TickerKeyType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }
        
}
