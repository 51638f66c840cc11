/*
 * Pairs five comparison operators with an integer code, a padded display label and the bare
 * operator symbol; lookups go from the code or from the full label back to a constant.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

/**
 * This enumeration lists the comparison operators <, ==, >, <=, >=.
 */
public enum EnumComparisonType implements EnumBase {
    /**
     * The labels are padded with spaces, so fromName needs the whole padded text: fromName("<")
     * throws, while fromName("<     (Less Than)") returns LESS.
     */
    LESS(0, "<     (Less Than)", "<"),
    /**
     * The label shows "=" but the comparator symbol is "==".
     */
    EQUAL(1, "=     (Equal To)", "=="),
    GREATER(2, ">     (Greater Than)", ">"),
    LESS_EQUAL(3, "<=   (Less Than or Equal To)", "<="),
    GREATER_EQUAL(4, ">=   (Greater Than or Equal To)", ">=");
    
    private final String name;
    private final int value;
    private final String comparator;
    
    EnumComparisonType(int v, String n, String c) {
        name = n;
        value = v;
        comparator = c;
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
    
    /**
     * Returns the bare symbol, for example "<=" for LESS_EQUAL, which is separate from the label
     * that toString returns.
     */
    public String getComparator() {
        return comparator;
    }
    
    public static EnumComparisonType retrieve(int value) {
        for (EnumComparisonType var : EnumComparisonType.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static EnumComparisonType fromName(String s) {
        for (EnumComparisonType var : EnumComparisonType.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
