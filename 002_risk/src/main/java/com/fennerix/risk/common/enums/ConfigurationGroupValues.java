/*
 * Lists deprecated configuration group labels, each constant holding one display string, with
 * fromValue mapping a label back to its constant.
 */
package com.fennerix.risk.common.enums;

/**
 * This enumeration lists configuration group names.
 */

@Deprecated
public enum ConfigurationGroupValues {

    NONE("None"),
    POSITION("Position"),
    START_END_DATE("Date"),
    DATE_RANGE("Date Range"),
    ADVANCED("Advanced"),
    RISK_TYPES("Risk Types"),
    CURVE_SHOCKS("Curve Shocks"),
    HIST_PERIODS("Historical Periods"),
    REVAL_SETTINGS("Reval Settings"),
    VAR_SETTINGS("VaR Settings");

    private final String value;

    ConfigurationGroupValues(String v) {
        value = v;
    }
    
    public String value() {
        return value;
    }

    /**
     * The scan is exact and case-sensitive, so START_END_DATE resolves from "Date", not "Start End
     * Date"; a null v throws NullPointerException at v.toString().
     */
    public static ConfigurationGroupValues fromValue(String v) {
        for (ConfigurationGroupValues c: ConfigurationGroupValues.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
