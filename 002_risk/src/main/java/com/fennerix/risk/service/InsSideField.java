/*
 * Maps instrument and side field names between Java constants and the exact strings used in XML.
 * JAXB reads and writes the strings through each constant's @XmlEnumValue annotation. Code outside
 * JAXB uses value() to get a constant's string and fromValue to get a constant back from a string.
 * Both annotation and constructor argument carry the same text per constant, so the two paths
 * agree only while those strings stay identical.
 */
package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum InsSideField {

    /**
     * Matching is case-sensitive and exact, so each string must be reproduced character for
     * character, including underscores and capitalisation.
     */
    @XmlEnumValue("Param_Type")
    PARAM_TYPE("Param_Type"),
    @XmlEnumValue("Cash_Flow_Type")
    CASH_FLOW_TYPE("Cash_Flow_Type"),
    @XmlEnumValue("Option_Type")
    OPTION_TYPE("Option_Type"),
    @XmlEnumValue("Disc_Index")
    DISC_INDEX("Disc_Index"),
    @XmlEnumValue("Currency")
    CURRENCY("Currency"),
    @XmlEnumValue("Fix_Float")
    FIX_FLOAT("Fix_Float"),
    @XmlEnumValue("Pay_Receive")
    PAY_RECEIVE("Pay_Receive"),
    @XmlEnumValue("Start_Date")
    START_DATE("Start_Date"),
    @XmlEnumValue("Material_Date")
    MATERIAL_DATE("Material_Date"),
    @XmlEnumValue("Notional")
    NOTIONAL("Notional"),
    @XmlEnumValue("Daily_Capacity")
    DAILY_CAPACITY("Daily_Capacity"),
    @XmlEnumValue("Delivery_Type")
    DELIVERY_TYPE("Delivery_Type"),
    @XmlEnumValue("Settlement_Type")
    SETTLEMENT_TYPE("Settlement_Type"),
    @XmlEnumValue("Unit")
    UNIT("Unit"),
    @XmlEnumValue("Rate")
    RATE("Rate"),
    @XmlEnumValue("Yld_Basis")
    YLD_BASIS("Yld_Basis"),
    @XmlEnumValue("Float_Spd_Type")
    FLOAT_SPD_TYPE("Float_Spd_Type"),
    @XmlEnumValue("Float_Spd")
    FLOAT_SPD("Float_Spd"),
    @XmlEnumValue("Payment_Period")
    PAYMENT_PERIOD("Payment_Period"),
    @XmlEnumValue("Reset_Payment_Period")
    RESET_PAYMENT_PERIOD("Reset_Payment_Period"),
    @XmlEnumValue("Front_Roll_Date")
    FRONT_ROLL_DATE("Front_Roll_Date"),
    @XmlEnumValue("Back_Roll_Date")
    BACK_ROLL_DATE("Back_Roll_Date"),
    @XmlEnumValue("Payment_Date_Offset")
    PAYMENT_DATE_OFFSET("Payment_Date_Offset"),
    @XmlEnumValue("Payment_Type")
    PAYMENT_TYPE("Payment_Type"),
    @XmlEnumValue("Payment_Conv")
    PAYMENT_CONV("Payment_Conv"),
    @XmlEnumValue("Roll_Conv")
    ROLL_CONV("Roll_Conv"),
    @XmlEnumValue("Annuity")
    ANNUITY("Annuity"),
    @XmlEnumValue("Prepayment_Rate")
    PREPAYMENT_RATE("Prepayment_Rate"),
    @XmlEnumValue("Proj_Vol_Id")
    PROJ_VOL_ID("Proj_Vol_Id"),
    /**
     * The string keeps an upper-case "FX" prefix, so "Fx_Vol_Id" would not resolve to this
     * constant in fromValue.
     */
    @XmlEnumValue("FX_Vol_Id")
    FX_VOL_ID("FX_Vol_Id"),
    @XmlEnumValue("Cov_Id")
    COV_ID("Cov_Id"),
    @XmlEnumValue("Rounding")
    ROUNDING("Rounding"),
    @XmlEnumValue("Symbolic_Date_Label")
    SYMBOLIC_DATE_LABEL("Symbolic_Date_Label"),
    @XmlEnumValue("Num_Holid_Rec")
    NUM_HOLID_REC("Num_Holid_Rec"),
    @XmlEnumValue("Num_Profile_Rec")
    NUM_PROFILE_REC("Num_Profile_Rec"),
    /**
     * This string ends in lower-case "rec", unlike its neighbours, so fromValue("Num_Rrdc_Rec")
     * finds no match and throws, while fromValue("Num_Rrdc_rec") returns NUM_RRDC_REC.
     */
    @XmlEnumValue("Num_Rrdc_rec")
    NUM_RRDC_REC("Num_Rrdc_rec"),
    @XmlEnumValue("Num_Logcfc_Rec")
    NUM_LOGCFC_REC("Num_Logcfc_Rec"),
    @XmlEnumValue("Num_Option_Rec")
    NUM_OPTION_REC("Num_Option_Rec"),
    @XmlEnumValue("Num_Misc_Ins_Rec")
    NUM_MISC_INS_REC("Num_Misc_Ins_Rec"),
    @XmlEnumValue("Amortization_Term")
    AMORTIZATION_TERM("Amortization_Term"),
    @XmlEnumValue("Payout_Amount")
    PAYOUT_AMOUNT("Payout_Amount"),
    @XmlEnumValue("Daily_Volume")
    DAILY_VOLUME("Daily_Volume"),
    @XmlEnumValue("Atm_Spread")
    ATM_SPREAD("Atm_Spread"),
    @XmlEnumValue("Spot_Px")
    SPOT_PX("Spot_Px"),
    @XmlEnumValue("Price_Unit")
    PRICE_UNIT("Price_Unit"),
    /**
     * The string is spelled exactly as the constant name, and that spelling is what fromValue and
     * JAXB compare against.
     */
    @XmlEnumValue("Componding_Type")
    COMPONDING_TYPE("Componding_Type"),
    @XmlEnumValue("Change_Flag")
    CHANGE_FLAG("Change_Flag"),
    @XmlEnumValue("Grid_Pt")
    GRID_PT("Grid_Pt"),
    @XmlEnumValue("Spot_Conv_Factor")
    SPOT_CONV_FACTOR("Spot_Conv_Factor"),
    @XmlEnumValue("Unit_Conv_Factor")
    UNIT_CONV_FACTOR("Unit_Conv_Factor"),
    @XmlEnumValue("Notional_Currency")
    NOTIONAL_CURRENCY("Notional_Currency"),
    @XmlEnumValue("Tran_Index")
    TRAN_INDEX("Tran_Index"),
    @XmlEnumValue("Max_Strikes")
    MAX_STRIKES("Max_Strikes"),
    @XmlEnumValue("Min_Rate")
    MIN_RATE("Min_Rate"),
    @XmlEnumValue("Max_Rate")
    MAX_RATE("Max_Rate"),
    @XmlEnumValue("Profile_Aux_Tbl_Used")
    PROFILE_AUX_TBL_USED("Profile_Aux_Tbl_Used"),
    @XmlEnumValue("Interp")
    INTERP("Interp"),
    @XmlEnumValue("Option_Lead_Days")
    OPTION_LEAD_DAYS("Option_Lead_Days"),
    @XmlEnumValue("Reverse_Floater_Flag")
    REVERSE_FLOATER_FLAG("Reverse_Floater_Flag"),
    @XmlEnumValue("Index_Multiplier")
    INDEX_MULTIPLIER("Index_Multiplier"),
    @XmlEnumValue("Option_Lead_Time")
    OPTION_LEAD_TIME("Option_Lead_Time"),
    @XmlEnumValue("Barrier_Type")
    BARRIER_TYPE("Barrier_Type"),
    @XmlEnumValue("Barrier_Strike")
    BARRIER_STRIKE("Barrier_Strike"),
    @XmlEnumValue("Adj_Rate_Basis")
    ADJ_RATE_BASIS("Adj_Rate_Basis"),
    @XmlEnumValue("Price_Unit_Conv")
    PRICE_UNIT_CONV("Price_Unit_Conv"),
    @XmlEnumValue("Notional_Type")
    NOTIONAL_TYPE("Notional_Type"),
    @XmlEnumValue("Notional_Proj_Index")
    NOTIONAL_PROJ_INDEX("Notional_Proj_Index"),
    @XmlEnumValue("Exercise_Freq")
    EXERCISE_FREQ("Exercise_Freq"),
    @XmlEnumValue("Exercise_Payment_Conv")
    EXERCISE_PAYMENT_CONV("Exercise_Payment_Conv"),
    @XmlEnumValue("Num_Notional_Holiday_Rec")
    NUM_NOTIONAL_HOLIDAY_REC("Num_Notional_Holiday_Rec"),
    @XmlEnumValue("Exercise_Date_Offset")
    EXERCISE_DATE_OFFSET("Exercise_Date_Offset"),
    @XmlEnumValue("Param_Group")
    PARAM_GROUP("Param_Group"),
    @XmlEnumValue("Barrier_Update_Freq")
    BARRIER_UPDATE_FREQ("Barrier_Update_Freq"),
    @XmlEnumValue("Pricing_Model_Id")
    PRICING_MODEL_ID("Pricing_Model_Id"),
    @XmlEnumValue("Barrier_Trigger_Cnt")
    BARRIER_TRIGGER_CNT("Barrier_Trigger_Cnt"),
    @XmlEnumValue("Barrier_Trigger_Type")
    BARRIER_TRIGGER_TYPE("Barrier_Trigger_Type"),
    @XmlEnumValue("Profile_Reset_Shift")
    PROFILE_RESET_SHIFT("Profile_Reset_Shift"),
    @XmlEnumValue("Param_Ins_Type")
    PARAM_INS_TYPE("Param_Ins_Type"),
    @XmlEnumValue("Deal_Volume_Type")
    DEAL_VOLUME_TYPE("Deal_Volume_Type"),
    @XmlEnumValue("Profile_End_Date_Adjust")
    PROFILE_END_DATE_ADJUST("Profile_End_Date_Adjust"),
    @XmlEnumValue("Final_Prin_Pymt_Conv")
    FINAL_PRIN_PYMT_CONV("Final_Prin_Pymt_Conv"),
    @XmlEnumValue("Limit_Index_Percent_Conv")
    LIMIT_INDEX_PERCENT_CONV("Limit_Index_Percent_Conv"),
    @XmlEnumValue("Limit_Cap_Flr_Price_Conv")
    LIMIT_CAP_FLR_PRICE_CONV("Limit_Cap_Flr_Price_Conv"),
    @XmlEnumValue("Payment_Multiplier")
    PAYMENT_MULTIPLIER("Payment_Multiplier"),
    @XmlEnumValue("Interest_Capitalization")
    INTEREST_CAPITALIZATION("Interest_Capitalization"),
    @XmlEnumValue("Accounting_Date_Offset")
    ACCOUNTING_DATE_OFFSET("Accounting_Date_Offset"),
    @XmlEnumValue("Accounting_Date_Conv")
    ACCOUNTING_DATE_CONV("Accounting_Date_Conv"),
    @XmlEnumValue("Global_Rate_Matrix_Id")
    GLOBAL_RATE_MATRIX_ID("Global_Rate_Matrix_Id"),
    @XmlEnumValue("Param_Id")
    PARAM_ID("Param_Id"),
    @XmlEnumValue("Denomination_Unit_Id")
    DENOMINATION_UNIT_ID("Denomination_Unit_Id"),
    @XmlEnumValue("Price_Complexity")
    PRICE_COMPLEXITY("Price_Complexity"),
    @XmlEnumValue("Pdc_Currency")
    PDC_CURRENCY("Pdc_Currency"),
    @XmlEnumValue("Input_Currency")
    INPUT_CURRENCY("Input_Currency"),
    @XmlEnumValue("Max_Cash_Flow_Id_Physcash")
    MAX_CASH_FLOW_ID_PHYSCASH("Max_Cash_Flow_Id_Physcash"),
    @XmlEnumValue("Max_Cash_Flow_Id_Logcash")
    MAX_CASH_FLOW_ID_LOGCASH("Max_Cash_Flow_Id_Logcash"),
    @XmlEnumValue("Pricing_Template")
    PRICING_TEMPLATE("Pricing_Template"),
    @XmlEnumValue("Post_Conversion_Rounding")
    POST_CONVERSION_ROUNDING("Post_Conversion_Rounding"),
    @XmlEnumValue("Payment_Event_Type_One")
    PAYMENT_EVENT_TYPE_ONE("Payment_Event_Type_One"),
    @XmlEnumValue("Payment_Event_Type_Two")
    PAYMENT_EVENT_TYPE_TWO("Payment_Event_Type_Two"),
    @XmlEnumValue("Option_Exercise_Method")
    OPTION_EXERCISE_METHOD("Option_Exercise_Method"),
    @XmlEnumValue("Pdc_Reset_Object_Id_Default")
    PDC_RESET_OBJECT_ID_DEFAULT("Pdc_Reset_Object_Id_Default");
    /**
     * Holds the XML text for this constant, set once by the constructor and never reassigned.
     */
    private final String value;

    /**
     * Runs once per constant during enum class initialisation, in declaration order.
     */
    InsSideField(String v) {
        value = v;
    }

    /**
     * Gives the XML text, the inverse of fromValue: for example CURRENCY.value() is "Currency" and
     * fromValue("Currency") is CURRENCY, as long as no two constants share a string.
     */
    public String value() {
        return value;
    }

    /**
     * Resolves a string to its constant by a linear scan; values() returns a fresh copy of the
     * constant array on each call, so each lookup walks all constants up to the match.
     */
    public static InsSideField fromValue(String v) {
        for (InsSideField c: InsSideField.values()) {
            // Comparison is called on the constant's own string, so a null argument never matches
            // here and the loop runs to the end without error. If two constants ever held the same
            // string, the one declared first would always be returned.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached only when nothing matched. A non-null string such as "Currency " with a trailing
        // space produces an IllegalArgumentException whose message is that string. A null argument
        // instead fails with a NullPointerException on the toString call.
        throw new IllegalArgumentException(v.toString());
    }

}
