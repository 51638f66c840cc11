/*
 * Maps three grouping choices, NONE, RATING and SECTOR, to codes 0 to 2 and to display names, with
 * lookups by code or name that throw IllegalArgumentException on no match.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumLentityGroup implements EnumBase {
    /**
     * NONE is a real constant with code 0 and name "None", so retrieve(0) and fromName("None")
     * both return it instead of failing.
     */
    NONE(0, "None"),
    RATING(1, "Rating"),
    SECTOR(2, "Sector");
    
    private final String name;
    private final int value;
    
    EnumLentityGroup(int v, String s) {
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
    
    public static EnumLentityGroup retrieve(int value) {
        for (EnumLentityGroup var : EnumLentityGroup.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static EnumLentityGroup fromName(String s) {
        // A null name matches nothing and throws "Can't Find Name: null".
        for (EnumLentityGroup var : EnumLentityGroup.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
