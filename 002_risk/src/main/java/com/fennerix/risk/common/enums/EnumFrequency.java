/*
 * Pairs three frequencies with an integer code, a display name, a numeric multiplier and a plural
 * unit word, plus lookups from a code or a name that throw IllegalArgumentException on no match.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumFrequency implements EnumBase {
    DAILY(0, "Daily", 365d, "days"),
    MONTHLY(1, "Monthly", 12d, "months"),
    YEARLY(2, "Yearly", 1d, "years");
    
    private final String name;
    private final int value;
    /**
     * Holds 365 for DAILY, 12 for MONTHLY and 1 for YEARLY; for example, dividing DAILY's
     * multiplier by MONTHLY's gives 365 / 12 ≈ 30.42.
     */
    private final double multiplier;
    private final String unit;
    
    EnumFrequency(int v, String n, double m, String u) {
        name = n;
        value = v;
        multiplier = m;
        unit = u;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    public String getName() {
        return name;
    }
    
    public int getValue() {
        return value;
    }
    
    public double getMultiplier() {
        return multiplier;
    }
    
    /**
     * Returns the plural word, for example "months" for MONTHLY, which differs from the display
     * name "Monthly".
     */
    public String getUnit() {
        return unit;
    }

    public static EnumFrequency retrieve(int value) {
        for (EnumFrequency var : EnumFrequency.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static EnumFrequency fromName(String s) {
        for (EnumFrequency var : EnumFrequency.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
