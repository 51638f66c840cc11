/*
 * Maps two credit event simulation choices to an integer code and a display name, with scans of
 * values() resolving either key and throwing IllegalArgumentException on no match.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumCreditEventSim implements EnumBase {
    DEFAULT_ONLY(0, "Default Only"),
    RATING_MIGRATION(1, "Rating Migration w/Default");
    
    private final String name;
    private final int value;
    
    /**
     * The code comes first and the name second, so RATING_MIGRATION stores 1 and "Rating Migration
     * w/Default", and fromName needs that exact text including "w/Default".
     */
    EnumCreditEventSim(int v, String s) {
        name = s;
        value = v;
    }

    /**
     * Returns the display name rather than the constant name.
     */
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
    
    public static EnumCreditEventSim retrieve(int value) {
        for (EnumCreditEventSim var : EnumCreditEventSim.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static EnumCreditEventSim fromName(String s) {
        for (EnumCreditEventSim var : EnumCreditEventSim.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
