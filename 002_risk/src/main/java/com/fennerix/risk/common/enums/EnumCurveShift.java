/*
 * Maps three curve shift directions to integer codes 0 to 2 and to display names, with lookups by
 * code or name that throw IllegalArgumentException for an unmatched key.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumCurveShift implements EnumBase {
    BUMP_UP(0, "Bump Up"),
    BUMP_DOWN(1, "Bump Down"),
    /**
     * fromName needs the display text "Centered Bump", not the constant's wording "Bump Center".
     */
    BUMP_CENTER(2, "Centered Bump");
    
    private final String name;
    private final int value;
    
    EnumCurveShift(int v, String s) {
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
     * Scans values() in declaration order, so retrieve(2) returns BUMP_CENTER and retrieve(3)
     * throws.
     */
    public static EnumCurveShift retrieve(int value) {
        for (EnumCurveShift var : EnumCurveShift.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static EnumCurveShift fromName(String s) {
        for (EnumCurveShift var : EnumCurveShift.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
