/*
 * Maps two credit rating shock methods to an integer code and a display name; retrieve and
 * fromName scan values() for a match and throw IllegalArgumentException when none is found.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumCreditRatingShockMethod implements EnumBase {
    ZERO_THRESHOLD(0, "Zero Threshold"),
    DOWNGRADE_LEVELS(1, "Downgrade Levels");
    
    private final String name;
    private final int value;
    
    /**
     * ZERO_THRESHOLD gets code 0 and name "Zero Threshold"; DOWNGRADE_LEVELS gets 1 and "Downgrade
     * Levels".
     */
    EnumCreditRatingShockMethod(int v, String s) {
        name = s;
        value = v;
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
    
    public static EnumCreditRatingShockMethod retrieve(int value) {
        for (EnumCreditRatingShockMethod var : EnumCreditRatingShockMethod.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static EnumCreditRatingShockMethod fromName(String s) {
        // A null name matches nothing, since equals(null) is false, and throws with "Can't Find
        // Name: null".
        for (EnumCreditRatingShockMethod var : EnumCreditRatingShockMethod.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
