/*
 * Lists the kinds of risk limit report, each with an integer code and a display name, and looks a
 * constant up by either one, throwing IllegalArgumentException when none matches.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum RiskLimitReportType implements EnumBase {
    EXCEPTIONS(0, "Exceptions"),
    EXCESSIONS(1, "Excessions"),
    EXPIRATIONS(2, "Expirations"),
    REVIEWS(3, "Reviews");

    private final String name;
    private final int value;

    private RiskLimitReportType(final int value, final String name) {
        this.name = name;
        this.value = value;
    }

    /**
     * Printing or concatenating a constant shows "Exceptions" rather than EXCEPTIONS, while
     * valueOf still needs the constant name.
     */
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes run 0 to 3 in declaration order, so 4 throws.
     */
    public static RiskLimitReportType retrieve(final int lIndex) {
        for (final RiskLimitReportType lValue : RiskLimitReportType.values())
            if (lValue.value == lIndex)
                return lValue;
        throw new IllegalArgumentException("Can't Find ID: " + lIndex);
    }

    public static RiskLimitReportType fromName(final String psName) {
        for (final RiskLimitReportType lValue : RiskLimitReportType.values())
            if (lValue.name.equals(psName))
                return lValue;
        throw new IllegalArgumentException("Can't Find Name: " + psName);
    }

}
