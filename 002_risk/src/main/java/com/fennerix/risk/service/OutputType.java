package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

/**
 * 
 *     Types of outputs the script engine can support
 *     
 *  
 * <p>Java class for OutputType.
 * 
 * <p>The following schema fragment specifies the expected
 * content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="OutputType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="EXCEL_CSV"/&gt;
 *     &lt;enumeration value="WORD_DOC"/&gt;
 *     &lt;enumeration value="HTML"/&gt;
 *     &lt;enumeration value="PDF"/&gt;
 *     &lt;enumeration value="CRYSTAL_PRINT"/&gt;
 *     &lt;enumeration value="RTF"/&gt;
 *     &lt;enumeration value="EXCEL_TSV"/&gt;
 *     &lt;enumeration value="CRYSTAL_VIEW"/&gt;
 *     &lt;enumeration value="EXCEL_XLS"/&gt;
 *     &lt;enumeration value="CRYSTAL_RPT"/&gt;
 *     &lt;enumeration value="TABLE_VIEW"/&gt;
 *     &lt;enumeration value="SAVE_DATA"/&gt;
 *     &lt;enumeration value="ADS"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlEnum
public enum OutputType {

    EXCEL_CSV,
    WORD_DOC,
    HTML,
    PDF,
    CRYSTAL_PRINT,
    RTF,
    EXCEL_TSV,
    CRYSTAL_VIEW,
    EXCEL_XLS,
    CRYSTAL_RPT,
    TABLE_VIEW,
    SAVE_DATA,
    ADS;

    /**
     * The XML text is the constant name itself, so renaming a constant changes the wire format.
     */
    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so matching is exact and case-sensitive; an unknown name throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static OutputType fromValue(String v) {
        return valueOf(v);
    }

}
