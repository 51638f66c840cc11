package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * 
 * Enumeration for all possible key
 * types for reading parties
 * 
 *  
 * <p>Java class for PartyKeyType.
 * 
 * <p>The following schema fragment specifies the expected
 * content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PartyKeyType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="Party_Id"/&gt;
 *     &lt;enumeration value="Party_Name"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlEnum
public enum PartyKeyType {

    @XmlEnumValue("Party_Id")
    PARTY_ID("Party_Id"),
    @XmlEnumValue("Party_Name")
    PARTY_NAME("Party_Name");
    private final String value;

    PartyKeyType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact match on the XML spelling, for example "Party_Id"; an unknown value throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static PartyKeyType fromValue(String v) {
        for (PartyKeyType c: PartyKeyType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
