/*
 * Maps each transaction field name used in the XML schema to a Java constant, so JAXB can read and
 * write the SelectedTransactionFields entries of TranMetaDataQuery as typed values. Each constant
 * carries its schema string twice: once in @XmlEnumValue, which JAXB uses when marshalling and
 * unmarshalling, and once in the value field, which value() and fromValue use for conversion done
 * by hand. The two copies must stay identical, or hand conversion and XML binding will disagree
 * about the same constant.
 */
package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for TransactionField.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TransactionField">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Transaction_Group"/>
 *     &lt;enumeration value="Deal_Num"/>
 *     &lt;enumeration value="Transaction_Num"/>
 *     &lt;enumeration value="Transaction_Type"/>
 *     &lt;enumeration value="Transaction_Status"/>
 *     &lt;enumeration value="Asset_Type"/>
 *     &lt;enumeration value="Instrument_Num"/>
 *     &lt;enumeration value="Instrument_Class"/>
 *     &lt;enumeration value="Instrument_Type"/>
 *     &lt;enumeration value="Instrument_Sub_Type"/>
 *     &lt;enumeration value="Base_Instrument_Type"/>
 *     &lt;enumeration value="Toolset"/>
 *     &lt;enumeration value="Internal_Business_Unit"/>
 *     &lt;enumeration value="Internal_Legal_Entity"/>
 *     &lt;enumeration value="External_Business_Unit"/>
 *     &lt;enumeration value="External_Legal_Entity"/>
 *     &lt;enumeration value="Internal_Portfolio"/>
 *     &lt;enumeration value="External_Portfolio"/>
 *     &lt;enumeration value="Internal_Contact"/>
 *     &lt;enumeration value="External_Contact"/>
 *     &lt;enumeration value="Start_Date"/>
 *     &lt;enumeration value="Settle_Date"/>
 *     &lt;enumeration value="Maturity_Date"/>
 *     &lt;enumeration value="Trade_Date"/>
 *     &lt;enumeration value="Input_Date"/>
 *     &lt;enumeration value="Perpetual_Position_Date"/>
 *     &lt;enumeration value="Buy_Sell"/>
 *     &lt;enumeration value="Reference"/>
 *     &lt;enumeration value="Book"/>
 *     &lt;enumeration value="Position"/>
 *     &lt;enumeration value="Price"/>
 *     &lt;enumeration value="Rate"/>
 *     &lt;enumeration value="Mvalue"/>
 *     &lt;enumeration value="Proceeds"/>
 *     &lt;enumeration value="Currency"/>
 *     &lt;enumeration value="Cash_Flow_Type"/>
 *     &lt;enumeration value="Personnel_Id"/>
 *     &lt;enumeration value="Broker_Id"/>
 *     &lt;enumeration value="Template_Tran_Num"/>
 *     &lt;enumeration value="Offset_Tran_Num"/>
 *     &lt;enumeration value="Offset_Tran_Type"/>
 *     &lt;enumeration value="Trade_Flag"/>
 *     &lt;enumeration value="Current_Flag"/>
 *     &lt;enumeration value="Unit"/>
 *     &lt;enumeration value="Index_Group"/>
 *     &lt;enumeration value="Index_Subgroup"/>
 *     &lt;enumeration value="OTC_Clearing_Broker_Id"/>
 *     &lt;enumeration value="FX_Yld_Basis_1"/>
 *     &lt;enumeration value="FX_Yld_Basis_2"/>
 *     &lt;enumeration value="Internal_Trading_Strategy"/>
 *     &lt;enumeration value="External_Trading_Strategy"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum TransactionField {

    /**
     * Schema strings are mixed case and constant names are upper case, so the two differ for every
     * constant and Enum.valueOf cannot be used on XML text: valueOf("Deal_Num") throws, while
     * fromValue("Deal_Num") returns DEAL_NUM.
     */
    @XmlEnumValue("Transaction_Group")
    TRANSACTION_GROUP("Transaction_Group"),
    @XmlEnumValue("Deal_Num")
    DEAL_NUM("Deal_Num"),
    @XmlEnumValue("Transaction_Num")
    TRANSACTION_NUM("Transaction_Num"),
    @XmlEnumValue("Transaction_Type")
    TRANSACTION_TYPE("Transaction_Type"),
    @XmlEnumValue("Transaction_Status")
    TRANSACTION_STATUS("Transaction_Status"),
    @XmlEnumValue("Asset_Type")
    ASSET_TYPE("Asset_Type"),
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
    @XmlEnumValue("Toolset")
    TOOLSET("Toolset"),
    @XmlEnumValue("Internal_Business_Unit")
    INTERNAL_BUSINESS_UNIT("Internal_Business_Unit"),
    @XmlEnumValue("Internal_Legal_Entity")
    INTERNAL_LEGAL_ENTITY("Internal_Legal_Entity"),
    @XmlEnumValue("External_Business_Unit")
    EXTERNAL_BUSINESS_UNIT("External_Business_Unit"),
    @XmlEnumValue("External_Legal_Entity")
    EXTERNAL_LEGAL_ENTITY("External_Legal_Entity"),
    @XmlEnumValue("Internal_Portfolio")
    INTERNAL_PORTFOLIO("Internal_Portfolio"),
    @XmlEnumValue("External_Portfolio")
    EXTERNAL_PORTFOLIO("External_Portfolio"),
    @XmlEnumValue("Internal_Contact")
    INTERNAL_CONTACT("Internal_Contact"),
    @XmlEnumValue("External_Contact")
    EXTERNAL_CONTACT("External_Contact"),
    @XmlEnumValue("Start_Date")
    START_DATE("Start_Date"),
    @XmlEnumValue("Settle_Date")
    SETTLE_DATE("Settle_Date"),
    @XmlEnumValue("Maturity_Date")
    MATURITY_DATE("Maturity_Date"),
    @XmlEnumValue("Trade_Date")
    TRADE_DATE("Trade_Date"),
    @XmlEnumValue("Input_Date")
    INPUT_DATE("Input_Date"),
    @XmlEnumValue("Perpetual_Position_Date")
    PERPETUAL_POSITION_DATE("Perpetual_Position_Date"),
    @XmlEnumValue("Buy_Sell")
    BUY_SELL("Buy_Sell"),
    @XmlEnumValue("Reference")
    REFERENCE("Reference"),
    @XmlEnumValue("Book")
    BOOK("Book"),
    @XmlEnumValue("Position")
    POSITION("Position"),
    @XmlEnumValue("Price")
    PRICE("Price"),
    @XmlEnumValue("Rate")
    RATE("Rate"),
    @XmlEnumValue("Mvalue")
    MVALUE("Mvalue"),
    @XmlEnumValue("Proceeds")
    PROCEEDS("Proceeds"),
    @XmlEnumValue("Currency")
    CURRENCY("Currency"),
    @XmlEnumValue("Cash_Flow_Type")
    CASH_FLOW_TYPE("Cash_Flow_Type"),
    @XmlEnumValue("Personnel_Id")
    PERSONNEL_ID("Personnel_Id"),
    @XmlEnumValue("Broker_Id")
    BROKER_ID("Broker_Id"),
    @XmlEnumValue("Template_Tran_Num")
    TEMPLATE_TRAN_NUM("Template_Tran_Num"),
    @XmlEnumValue("Offset_Tran_Num")
    OFFSET_TRAN_NUM("Offset_Tran_Num"),
    @XmlEnumValue("Offset_Tran_Type")
    OFFSET_TRAN_TYPE("Offset_Tran_Type"),
    @XmlEnumValue("Trade_Flag")
    TRADE_FLAG("Trade_Flag"),
    @XmlEnumValue("Current_Flag")
    CURRENT_FLAG("Current_Flag"),
    @XmlEnumValue("Unit")
    UNIT("Unit"),
    @XmlEnumValue("Index_Group")
    INDEX_GROUP("Index_Group"),
    @XmlEnumValue("Index_Subgroup")
    INDEX_SUBGROUP("Index_Subgroup"),
    /**
     * Acronym parts keep upper case in the schema string ("OTC", "FX"), so these strings are not a
     * simple title-case form of the constant name; copy such strings exactly when adding entries.
     */
    @XmlEnumValue("OTC_Clearing_Broker_Id")
    OTC_CLEARING_BROKER_ID("OTC_Clearing_Broker_Id"),
    @XmlEnumValue("FX_Yld_Basis_1")
    FX_YLD_BASIS_1("FX_Yld_Basis_1"),
    @XmlEnumValue("FX_Yld_Basis_2")
    FX_YLD_BASIS_2("FX_Yld_Basis_2"),
    @XmlEnumValue("Internal_Trading_Strategy")
    INTERNAL_TRADING_STRATEGY("Internal_Trading_Strategy"),
    @XmlEnumValue("External_Trading_Strategy")
    EXTERNAL_TRADING_STRATEGY("External_Trading_Strategy"),
    /**
     * The lone semicolon ends the constant list after a trailing comma, which Java allows, so a
     * new constant can be appended above this line without editing the previous entry.
     */
    ;
    
    /**
     * Schema string for this constant, set once by the constructor and read by value() and
     * fromValue.
     */
    private final String value;
    
    TransactionField(String v) {
        value = v;
    }
    
    /**
     * Returns the schema string, for example "Buy_Sell" for BUY_SELL, rather than name(), which
     * would give "BUY_SELL".
     */
    public String value() {
        return value;
    }
    
    /**
     * Reverse lookup from an exact, case-sensitive schema string to its constant.
     */
    public static TransactionField fromValue(String v) {
        // values() yields the constants in declaration order, and the loop checks them one by one;
        // because the schema strings are distinct, at most one constant can match.
        for (TransactionField c: TransactionField.values()) {
            // equals compares exact text, so "deal_num" or "DEAL_NUM" finds no match and falls
            // through to the exception below.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached only when no constant matched; the unmatched string becomes the exception
        // message. A null argument also matches nothing, since equals(null) is false, and
        // v.toString() then throws NullPointerException in place of IllegalArgumentException.
        throw new IllegalArgumentException(v.toString());
    }
    
}
