/*
 * Associates three correlation matrix types with an integer code and a display name, and offers
 * lookups by code and by name that throw IllegalArgumentException when nothing matches.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

/**
 * This enumeration lists the correlation matrix types.
 */
public enum CorrelationMatrixType implements EnumBase {
    FULL_LOOKUP(0, "Full Lookup"), 
    PERFECT_CORRELATION(1, "Perfect Correlation"),
    UNCORRELATED(2, "Uncorrelated");
    
    private final String name;
    private final int value;
    
    /**
     * The code comes first in the constructor, so PERFECT_CORRELATION gets value 1 and name
     * "Perfect Correlation".
     */
    CorrelationMatrixType(int v, String n) {
        name = n;
        value = v;
    }

    public String getName() {
        return name;
    }
    
    public int getValue() {
        return value;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    public static CorrelationMatrixType retrieve(int value) {
        for (CorrelationMatrixType var : CorrelationMatrixType.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static CorrelationMatrixType fromValue(String s) {
        // fromValue compares the display name, not the integer code: fromValue("Uncorrelated")
        // gives UNCORRELATED, while fromValue("2") throws.
        for (CorrelationMatrixType var : CorrelationMatrixType.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
