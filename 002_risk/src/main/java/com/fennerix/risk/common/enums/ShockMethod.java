/*
 * Lists the arithmetic ways a shock can be applied, each with a display name, an integer code and
 * a one-character operator symbol, and offers a lookup by each of the three. Every lookup scans
 * values() and throws IllegalArgumentException when nothing matches.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum ShockMethod implements EnumBase {
    /**
     * Constructor arguments here are name, then code, then symbol, unlike the code-first order of
     * the other enums in this package; codes follow the alphabetical order of the names.
     */
    ADDITION("Addition", 0, "+"),
    DIVISION("Division", 1, "/"),
    MULTIPLICATION("Multiplication", 2, "*"),
    SUBSTITUTION("Substitution", 3, "="),
    SUBTRACTION("Subtraction", 4, "-");

    private final String name;
    private final int value;
    private final String method;

    private ShockMethod(final String name, final int val, final String meth) {
        this.name = name;
        this.value = val;
        this.method = meth;
    }

    public String getName() {
        return this.name;
    }

    public int getValue() {
        return this.value;
    }

    public String getMethod() {
        return this.method;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * 
     * Retrieve a ShockMethod value
     * 
     * @param lIndex
     * 
     * @return ShockMethod
     * 
     */
    public static ShockMethod retrieve(final int lIndex) {
        for (final ShockMethod lValue : ShockMethod.values()) {
            if (lValue.getValue() == lIndex) {
                return lValue;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + lIndex);
    }

    /**
     * Matches the display name, not a code: "Multiplication" gives MULTIPLICATION.
     */
    public static ShockMethod fromValue(final String psName) {
        for (final ShockMethod lValue : ShockMethod.values()) {
            if (lValue.getName().equals(psName)) {
                return lValue;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + psName);
    }

    /**
     * Matches the operator symbol, so "=" gives SUBSTITUTION and "x" throws.
     */
    public static ShockMethod fromSymbol(final String psName) {
        for (final ShockMethod lValue : ShockMethod.values()) {
            if (lValue.getMethod().equals(psName)) {
                return lValue;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + psName);
    }

}
