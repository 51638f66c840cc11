/*
 * Names the matrix decomposition options for VaR with an integer code and a display name, either
 * of which leads back to the constant; an unknown code or name throws IllegalArgumentException.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum VaRDecompositionMethod implements EnumBase {
    CHOLESKY(0, "Pivoted Cholesky"),
    EIGENVALUE(1, "Eigenvalue"),
    SINGULAR_VALUE(2, "Singular Value");

    private final String name;
    private final int value;

    private VaRDecompositionMethod(final int value, final String name) {
        this.name = name;
        this.value = value;
    }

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
     * Codes 0 to 2 follow declaration order.
     */
    public static VaRDecompositionMethod retrieve(final int lIndex) {
        for (final VaRDecompositionMethod lValue : VaRDecompositionMethod.values())
            if (lValue.value == lIndex)
                return lValue;
        throw new IllegalArgumentException("Can't Find ID: " + lIndex);
    }

    /**
     * The display name must match exactly: "Pivoted Cholesky" gives CHOLESKY, while "Cholesky"
     * throws.
     */
    public static VaRDecompositionMethod fromName(final String psName) {
        for (final VaRDecompositionMethod lValue : VaRDecompositionMethod.values())
            if (lValue.name.equals(psName))
                return lValue;
        throw new IllegalArgumentException("Can't Find Name: " + psName);
    }

}
