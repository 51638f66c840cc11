/*
 * Names the two VaR calculation methods with an integer code and a display name, and converts
 * either back to a constant by scanning values().
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum VaRMethod implements EnumBase {
    MONTE_CARLO_VAR(0, "Monte Carlo VaR"),
    PARAMETRIC_VAR(1, "Parametric VaR");

    private final String name;
    private final int value;

    private VaRMethod(final int value, final String name) {
        this.name = name;
        this.value = value;
    }

    /**
     * Printing a constant shows its display name, such as "Monte Carlo VaR", instead of
     * MONTE_CARLO_VAR.
     */
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public static VaRMethod retrieve(final int lIndex) {
        for (final VaRMethod lValue : VaRMethod.values())
            if (lValue.value == lIndex)
                return lValue;
        throw new IllegalArgumentException("Can't Find ID: " + lIndex);
    }

    /**
     * Exact, case-sensitive match; an unknown name throws IllegalArgumentException.
     */
    public static VaRMethod fromName(final String psName) {
        for (final VaRMethod lValue : VaRMethod.values())
            if (lValue.name.equals(psName))
                return lValue;
        throw new IllegalArgumentException("Can't Find Name: " + psName);
    }

}
