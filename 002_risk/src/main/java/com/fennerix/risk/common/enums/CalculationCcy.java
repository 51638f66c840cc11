/*
 * Maps three calculation-currency choices to a fixed integer code and a display name, with linear
 * lookups from either key back to the constant; a key that matches nothing throws
 * IllegalArgumentException.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum CalculationCcy implements EnumBase  {
    DEAL_SIDE_CCY(0, "Deal Side Currency"),
    INDEX_CCY(1, "Index Currency"),
    SCENARIO_BASE_CCY(2, "Scenario Base Currency");

    private final String name;
    private final int value;

    /**
     * The constructor takes the code first and the name second, so INDEX_CCY stores value 1 and
     * name "Index Currency".
     */
    CalculationCcy(int i, String s) {
        this.name = s;
        this.value = i;
    }

    /**
     * Returns the display name, so string concatenation gives "Deal Side Currency", not
     * DEAL_SIDE_CCY.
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

    public static CalculationCcy retrieve(int i) {
        for (CalculationCcy var : CalculationCcy.values()) {
            if (i == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + i);
    }

    public static CalculationCcy fromName(String s) {
        for (CalculationCcy var : CalculationCcy.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
