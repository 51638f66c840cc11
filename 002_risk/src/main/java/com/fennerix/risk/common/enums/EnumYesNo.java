/*
 * Pairs a yes/no choice with an integer code and a display name, and turns either one back into a
 * constant by scanning values(), throwing IllegalArgumentException when nothing matches.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumYesNo implements EnumBase {
    /**
     * YES is code 0 and NO is code 1, so a stored 0 means yes.
     */
    YES(0, "Yes"),
    NO(1, "No");

    private final String name;
    private final int value;

    private EnumYesNo(final int value, final String name) {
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

    public static EnumYesNo retrieve(final int lIndex) {
        for (final EnumYesNo lValue : EnumYesNo.values())
            if (lValue.value == lIndex)
                return lValue;
        throw new IllegalArgumentException("Can't Find ID: " + lIndex);
    }

    /**
     * Matches the display name exactly and case-sensitively, so "Yes" gives YES while "yes" or
     * "YES" throws.
     */
    public static EnumYesNo fromName(final String psName) {
        for (final EnumYesNo lValue : EnumYesNo.values())
            if (lValue.name.equals(psName))
                return lValue;
        throw new IllegalArgumentException("Can't Find Name: " + psName);
    }

}
