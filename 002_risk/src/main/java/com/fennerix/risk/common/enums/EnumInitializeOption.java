/*
 * Maps three initialization options to codes 0 to 2 and to display names, resolving either back to
 * a constant and throwing IllegalArgumentException when nothing matches.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumInitializeOption implements EnumBase {
    USER_INPUT(0, "User Input"),
    RANDOM(1, "Random"),
    /**
     * The display name is "Volatility Input", so fromName("Volatility") throws while
     * fromName("Volatility Input") returns VOLATILITY.
     */
    VOLATILITY(2, "Volatility Input");
    
    private final String name;
    private final int value;

    EnumInitializeOption(int v, String s) {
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
    
    /**
     * This is a linear scan over the three constants, so retrieve(1) returns RANDOM.
     */
    public static EnumInitializeOption retrieve(int value) {
        for (EnumInitializeOption var : EnumInitializeOption.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static EnumInitializeOption fromName(String s) {
        for (EnumInitializeOption var : EnumInitializeOption.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
