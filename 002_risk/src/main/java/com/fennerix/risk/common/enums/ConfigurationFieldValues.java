/*
 * Lists configuration field labels, each constant holding one display string, with a reverse
 * lookup from label to constant. Unlike its neighbours, it carries no integer code and does not
 * implement EnumBase, and the type is marked deprecated.
 */
package com.fennerix.risk.common.enums;

/**
 * This enumeration lists configuration field names.
 */

@Deprecated
public enum ConfigurationFieldValues {
    
    SCEN_NAME("Case Name"),
    QUERY("Query"),
    VAR_DEF("VaR Definition"),
    SUM_GROUPS("Summary Group(s)"),
    NUM_TRIALS("Number of Trials"),
    NUM_BUCKETS("Number of Buckets"),
    HOLDING_PERIOD("Holding Period"),
    CONF_LEVEL("Confidence Level"),
    START_DATE("Start Date"),
    END_DATE("End Date"),
    DATE_SEQ_DAILY("Daily"),
    DATE_SEQ_MONTHLY("Monthly"),
    DATE_SEQ_QUARTERLY("Quarterly"),
    DATE_SEQ_YEARLY("Yearly"),
    SCALE_VOLS("Scale Volatilities"),
    INC_SIGMA_DRIFT("Include Sigma Sqr Drift"),
    NETTING_TYPE("Netting Type"),
    VAR_METHOD("VaR Method"),
    DETAIL_LEVEL("VaR Detail Level"),
    PORTFOLIOS("Portfolio(s)"),
    VAR_DEFS("VaR Def(s)"),
    RISK_ATTRIBUTES("Risk Class Attribute"),
    TOP_N("Top N"),
    HIST_PERIODS ("Historical Period(s)"),
    CURVE_SHOCKS("Curve Shock(s)"),
    EXPOSURE_DEF("Exposure Definition"),
    SAVE_SIM_DEF("Save Sim Def") ,
    REVAL_SERVICE("Reval Service"),
    EXPOSURE_DEFS("Exposure Definition(s)"),
    TIME_SERIES_ANALYZERS("Time Series Analyzers"),
    CORRELATIONS("Correlation(s)"),
    FORWARD_CURVES("Forward Curve(s)"),
    PRICE_LOOKUPS("Price Lookup(s)"),
    SUPER_INDEXES("Super Index(es)"),
    VOLATILITIES("Volatility(s)"),
    YIELD_CURVES("Yield Curve(s)"),
    GRIDPOINT_TYPES("Gridpoint Type(s)"),
    MARKET_ELEMENTS("Market Element(s)"),
    USE_SYSTEM_DATE("Use System Date"),
    RISK_TYPE("Risk Type"),
    RISK_LIMIT_REPORT_TYPE("Risk Limit Report Type"),
    SIM_DEF("Saved Sim Definition"),
    CLEAR_CACHE("Clear Cache"),
    CURRENCY("Currency"),
    PRIOR_RUN_TYPE("Prior Run Type"),
    RUN_TYPE("Reval Run Type"),
    RANDOM_NUM_SEED("Random Number Seed"),
    DEAL_VALUATION_METHOD("Deal Valuation Method"),
    INDEXES("Index(es)"),
    /**
     * DELTA_RESULT_TYPE and VEGA_RESULT_TYPE share the label "Result Type", so fromValue on that
     * label always returns DELTA_RESULT_TYPE, the one declared first.
     */
    DELTA_RESULT_TYPE("Result Type"),
    VEGA_RESULT_TYPE("Result Type"),
    CALCULATION_CCY("Calculation Currency"),
    /**
     * These last two labels use underscores in place of spaces, so fromValue needs
     * "Roll_Market_Data" exactly; "Roll Market Data" throws.
     */
    ROLL_MARKET_DATA("Roll_Market_Data"),
    COMP_VEGA_FOR_VOL_ADJUSTMENTS("Compute_Vega_For_Volatility_Adjustments");

    private final String value;

    ConfigurationFieldValues(String v) {
        value = v;
    }
    
    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order and returns the first whose label equals v exactly.
     * An unknown label throws IllegalArgumentException with the label as its message, and a null v
     * ends in a NullPointerException from v.toString().
     */
    public static ConfigurationFieldValues fromValue(String v) {
        for (ConfigurationFieldValues c: ConfigurationFieldValues.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
