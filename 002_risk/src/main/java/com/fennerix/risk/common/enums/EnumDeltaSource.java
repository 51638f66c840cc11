/*
 * Maps input and output delta sources to codes 0 and 1 and to display names; retrieve and fromName
 * resolve a code or an exact name and throw IllegalArgumentException otherwise.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumDeltaSource implements EnumBase {
    INPUT_DELTA(0, "Input Delta"),
    OUTPUT_DELTA(1, "Output Delta");
    
    private final String name;
    private final int value;
    
    EnumDeltaSource(int v, String s) {
        name = s;
        value = v;
    }
    
    /**
     * Returns the display name, for example "Output Delta", so logs and concatenation show that
     * text rather than OUTPUT_DELTA.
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

    public static EnumDeltaSource retrieve(int value) {
        for (EnumDeltaSource var : EnumDeltaSource.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static EnumDeltaSource fromName(String s) {
        // The match is exact and case-sensitive, so "input delta" throws.
        for (EnumDeltaSource var : EnumDeltaSource.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
