package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for TransactionKeyType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TransactionKeyType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Tran_Num"/>
 *     &lt;enumeration value="Ins_Num"/>
 *     &lt;enumeration value="Deal_Tracking_Num"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum TransactionKeyType {

    /**
     * The wire strings are kept the same as in TickerKeyType and TranInfoKeyType, though each of
     * those types allows only its own subset.
     */
    @XmlEnumValue("Tran_Num")
    TRAN_NUM("Tran_Num"),
    @XmlEnumValue("Ins_Num")
    INS_NUM("Ins_Num"),
    @XmlEnumValue("Deal_Tracking_Num")
    DEAL_TRACKING_NUM("Deal_Tracking_Num");
    private final String value;

    TransactionKeyType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. Unknown input throws IllegalArgumentException, and
     * null input throws NullPointerException.
     */
    public static TransactionKeyType fromValue(String v) {
        for (TransactionKeyType c: TransactionKeyType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

    
}
