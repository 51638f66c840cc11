package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for TickerField.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TickerField">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Ticker"/>
 *     &lt;enumeration value="Cusip"/>
 *     &lt;enumeration value="Isin"/>
 *     &lt;enumeration value="Transaction_Num"/>
 *     &lt;enumeration value="Instrument_Num"/>
 *     &lt;enumeration value="Instrument_Class"/>
 *     &lt;enumeration value="Instrument_Type"/>
 *     &lt;enumeration value="Instrument_Sub_Type"/>
 *     &lt;enumeration value="Base_Instrument_Type"/>
 *     &lt;enumeration value="Instrument_Group"/>
 *     &lt;enumeration value="Portfolio_Group"/>
 *     &lt;enumeration value="Toolset"/>
 *     &lt;enumeration value="Market_Conv"/>
 *     &lt;enumeration value="Mdo_Id"/>
 *     &lt;enumeration value="Pricing_Model"/>
 *     &lt;enumeration value="Credit_Clip"/>
 *     &lt;enumeration value="Opt_Exercise_Conv"/>
 *     &lt;enumeration value="Cds_Obligation_Default"/>
 *     &lt;enumeration value="Num_Param_Rec"/>
 *     &lt;enumeration value="Num_Logical_Param_Rec"/>
 *     &lt;enumeration value="Max_Param_Id"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum TickerField {
    
    /**
     * Each constant carries the same string as its XmlEnumValue, because fromValue matches on that
     * string and not on the constant name. If the two ever differ, JAXB and fromValue will no
     * longer agree.
     */
    @XmlEnumValue("Ticker")
	TICKER("Ticker"),
    
    @XmlEnumValue("Cusip")
	CUSIP("Cusip"), 
    @XmlEnumValue("Isin")
	ISIN("Isin"), 
    @XmlEnumValue("Transaction_Num")
	TRANSACTION_NUM("Transaction_Num"), 
    @XmlEnumValue("Instrument_Num")
	INSTRUMENT_NUM("Instrument_Num"), 
    @XmlEnumValue("Instrument_Class")
	INSTRUMENT_CLASS("Instrument_Class"), 
    @XmlEnumValue("Instrument_Type")
	INSTRUMENT_TYPE("Instrument_Type"), 
    @XmlEnumValue("Instrument_Sub_Type")
	INSTRUMENT_SUB_TYPE("Instrument_Sub_Type"), 
    @XmlEnumValue("Base_Instrument_Type")
	BASE_INSTRUMENT_TYPE("Base_Instrument_Type"), 
    @XmlEnumValue("Instrument_Group")
	INSTRUMENT_GROUP("Instrument_Group"), 
    @XmlEnumValue("Portfolio_Group")
	PORTFOLIO_GROUP("Portfolio_Group"), 
    @XmlEnumValue("Toolset")
	TOOLSET("Toolset"), 
    @XmlEnumValue("Market_Conv")
	MARKET_CONV("Market_Conv"), 
    @XmlEnumValue("Mdo_Id")
	MDO_ID("Mdo_Id"), 
    @XmlEnumValue("Pricing_Model")
	PRICING_MODEL("Pricing_Model"), 
    @XmlEnumValue("Credit_Clip")
	CREDIT_CLIP("Credit_Clip"), 
    @XmlEnumValue("Opt_Exercise_Conv")
	OPT_EXERCISE_CONV("Opt_Exercise_Conv"), 
    @XmlEnumValue("Cds_Obligation_Default")
	CDS_OBLIGATION_DEFAULT("Cds_Obligation_Default"), 
    @XmlEnumValue("Num_Param_Rec")
	NUM_PARAM_REC("Num_Param_Rec"), 
    @XmlEnumValue("Num_Logical_Param_Rec")
	NUM_LOGICAL_PARAM_REC("Num_Logical_Param_Rec"), 
    @XmlEnumValue("Max_Param_Id")
	MAX_PARAM_ID("Max_Param_Id");
    
    private final String value;

    /**
     * The string stored here is the exact, case-sensitive schema spelling. For example,
     * "Transaction_Num" is stored, not "TRANSACTION_NUM".
     */
    TickerField(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Does a linear match on the schema string, with case mattering. "ticker" does not match and
     * throws, while "Ticker" returns TICKER.
     */
    public static TickerField fromValue(String v) {
        for (TickerField c: TickerField.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // If no constant matches, this throws IllegalArgumentException carrying the input text. A
        // null input gets past the loop, since equals(null) is false, and then throws
        // NullPointerException here.
        throw new IllegalArgumentException(v.toString());
    }
    
}
