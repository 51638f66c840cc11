/*
 * Names whether a risk limit covers market risk, credit risk or both, with an integer code and a
 * display name that each lead back to the constant through a scan of values().
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum RiskLimitType implements EnumBase {
    MARKET_ONLY(0, "Market"),
    CREDIT_ONLY(1, "Credit"),
    MARKET_CREDIT(2, "Market & Credit");

    private final String name;
    private final int value;

    private RiskLimitType(final int value, final String name) {
        this.name = name;
        this.value = value;
    }

    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public static RiskLimitType retrieve(final int lIndex) {
        for (final RiskLimitType lValue : RiskLimitType.values())
            if (lValue.value == lIndex)
                return lValue;
        throw new IllegalArgumentException("Can't Find ID: " + lIndex);
    }

    /**
     * The whole name must match, so "Market & Credit" gives MARKET_CREDIT while "Market" gives
     * MARKET_ONLY; a different case throws IllegalArgumentException.
     */
    public static RiskLimitType fromName(final String psName) {
        for (final RiskLimitType lValue : RiskLimitType.values())
            if (lValue.name.equals(psName))
                return lValue;
        throw new IllegalArgumentException("Can't Find Name: " + psName);
    }

}
