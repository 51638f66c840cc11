/*
 * Gives the two calculation direction methods an integer code and a display name, and resolves
 * either one back to a constant by scanning values(); no match throws IllegalArgumentException.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum CalculationDirectionMethod implements EnumBase {
    ONE_WAY(0, "One-Way"),
    BILATERAL(1, "Bilateral");

    private final String name;
    private final int value;

    CalculationDirectionMethod(int i, String s) {
        this.name = s;
        this.value = i;
    }

    /**
     * The display name is returned, so Enum.valueOf("One-Way") fails while fromName("One-Way")
     * returns ONE_WAY.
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

    public static CalculationDirectionMethod retrieve(int i) {
        for (CalculationDirectionMethod var : CalculationDirectionMethod.values()) {
            if (i == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + i);
    }

    /**
     * Matching is exact and case-sensitive; a null argument matches nothing and throws with "Can't
     * Find Name: null".
     */
    public static CalculationDirectionMethod fromName(String s) {
        for (CalculationDirectionMethod var : CalculationDirectionMethod.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
