/*
 * Names the ways missing points in a time series can be filled and maps integer codes to them.
 */
package com.fennerix.risk.common.enums;

public enum TimeSeriesMissingDataTypesType {
    LINEAR_INTP(1),
    PRIOR_VALUE(2),
    FORWARD_VALUE(3);

    private final int value;

    private TimeSeriesMissingDataTypesType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Codes start at 1, so 0 or 4 throws IllegalArgumentException.
     */
    public static TimeSeriesMissingDataTypesType fromValue(int v) {
        for (TimeSeriesMissingDataTypesType c: TimeSeriesMissingDataTypesType.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

}
