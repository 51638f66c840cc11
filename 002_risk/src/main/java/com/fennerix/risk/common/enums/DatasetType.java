/*
 * Pairs two dataset types with an integer code and a display name and resolves either back to a
 * constant, throwing IllegalArgumentException for an unknown code or name.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum DatasetType implements EnumBase {
    UNIVERSAL(0, "Universal"),
    CLOSE(1, "Close");
    
    private final String name;
    private final int value;
    
    DatasetType(int v, String n) {
        name = n;
        value = v;
    }
    
    /**
     * toString yields the display name, for example "Close" for CLOSE.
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
    
    /**
     * This is a linear scan of values(); with two constants only 0 and 1 resolve, so retrieve(2)
     * throws "Can't Find ID: 2".
     */
    public static DatasetType retrieve(int value) {
        for (DatasetType var : DatasetType.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static DatasetType fromName(String s) {
        for (DatasetType var : DatasetType.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
