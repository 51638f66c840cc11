package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * 
 * Enumeration of all the fields that are available
 * for parties
 * 
 *  
 * <p>Java class for PartyField.
 * 
 * <p>The following schema fragment specifies the expected
 * content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PartyField"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="Party_Type"/&gt;
 *     &lt;enumeration value="Party_Class"/&gt;
 *     &lt;enumeration value="Party_Status"/&gt;
 *     &lt;enumeration value="Short_Name"/&gt;
 *     &lt;enumeration value="Long_Name"/&gt;
 *     &lt;enumeration value="Agency_Activities"/&gt;
 *     &lt;enumeration value="Default_Portfolio"/&gt;
 *     &lt;enumeration value="Linked_Party_Id"/&gt;
 *     &lt;enumeration value="Address_1"/&gt;
 *     &lt;enumeration value="Address_2"/&gt;
 *     &lt;enumeration value="City"/&gt;
 *     &lt;enumeration value="State"/&gt;
 *     &lt;enumeration value="Country"/&gt;
 *     &lt;enumeration value="Mail_Code"/&gt;
 *     &lt;enumeration value="Phone"/&gt;
 *     &lt;enumeration value="Fax"/&gt;
 *     &lt;enumeration value="Description"/&gt;
 *     &lt;enumeration value="Credit_Rating"/&gt;
 *     &lt;enumeration value="Party_Group"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlEnum
public enum PartyField {

    @XmlEnumValue("Party_Type")
    PARTY_TYPE("Party_Type"),
    @XmlEnumValue("Party_Class")
    PARTY_CLASS("Party_Class"),
    @XmlEnumValue("Party_Status")
    PARTY_STATUS("Party_Status"),
    @XmlEnumValue("Short_Name")
    SHORT_NAME("Short_Name"),
    @XmlEnumValue("Long_Name")
    LONG_NAME("Long_Name"),
    @XmlEnumValue("Agency_Activities")
    AGENCY_ACTIVITIES("Agency_Activities"),
    @XmlEnumValue("Default_Portfolio")
    DEFAULT_PORTFOLIO("Default_Portfolio"),
    @XmlEnumValue("Linked_Party_Id")
    LINKED_PARTY_ID("Linked_Party_Id"),
    @XmlEnumValue("Address_1")
    ADDRESS_1("Address_1"),
    @XmlEnumValue("Address_2")
    ADDRESS_2("Address_2"),
    @XmlEnumValue("City")
    CITY("City"),
    @XmlEnumValue("State")
    STATE("State"),
    @XmlEnumValue("Country")
    COUNTRY("Country"),
    @XmlEnumValue("Mail_Code")
    MAIL_CODE("Mail_Code"),
    @XmlEnumValue("Phone")
    PHONE("Phone"),
    @XmlEnumValue("Fax")
    FAX("Fax"),
    @XmlEnumValue("Description")
    DESCRIPTION("Description"),
    @XmlEnumValue("Credit_Rating")
    CREDIT_RATING("Credit_Rating"),
    @XmlEnumValue("Party_Group")
    PARTY_GROUP("Party_Group");
    /**
     * Holds the XML spelling, which differs from the constant name; for example, SHORT_NAME is
     * written as "Short_Name".
     */
    private final String value;

    PartyField(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * A linear scan with exact, case-sensitive matching; for example, "short_name" is not found.
     */
    public static PartyField fromValue(String v) {
        for (PartyField c: PartyField.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached when nothing matches; a null argument throws NullPointerException here instead
        // of IllegalArgumentException.
        throw new IllegalArgumentException(v.toString());
    }

}
