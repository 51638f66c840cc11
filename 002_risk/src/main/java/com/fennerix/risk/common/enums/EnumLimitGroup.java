/*
 * Maps two limit grouping choices to codes 0 and 1 and to display names, resolving a code or an
 * exact name to a constant and throwing IllegalArgumentException otherwise.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumLimitGroup implements EnumBase {
    /**
     * EXT_LENTITY's display name is "External Legal Entity", so fromName needs that full text, not
     * the constant name.
     */
    EXT_LENTITY(0, "External Legal Entity"),
    LENTITY_PAIR(1, "Legal Entity Pair");
    
    private final String name;
    private final int value;
    
    EnumLimitGroup(int v, String s) {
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
     * Only codes 0 and 1 resolve, and retrieve(1) returns LENTITY_PAIR.
     */
    public static EnumLimitGroup retrieve(int value) {
        for (EnumLimitGroup var : EnumLimitGroup.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static EnumLimitGroup fromName(String s) {
        for (EnumLimitGroup var : EnumLimitGroup.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
