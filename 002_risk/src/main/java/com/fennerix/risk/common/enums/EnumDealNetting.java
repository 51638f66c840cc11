/*
 * Maps the advanced and basic deal netting choices to an integer code and a display name and
 * resolves either back to a constant, throwing IllegalArgumentException when none matches.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumDealNetting implements EnumBase {
    /**
     * retrieve compares these stored codes, not ordinals, so reordering the constants does not
     * change what a code resolves to.
     */
    ADVANCED(0, "Advanced"),
    BASIC(1, "Basic");
    
    private final String name;
    private final int value;
    
    EnumDealNetting(int v, String s) {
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
    
    public static EnumDealNetting retrieve(int value) {
        for (EnumDealNetting var : EnumDealNetting.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static EnumDealNetting fromName(String s) {
        for (EnumDealNetting var : EnumDealNetting.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
