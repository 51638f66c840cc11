/*
 * Maps the credit and liquidity choices to codes 0 and 1 and to display names, resolving a code or
 * a name back to a constant and throwing IllegalArgumentException otherwise.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumCreditLiquidity implements EnumBase {
    CREDIT(0, "Credit"),
    LIQUIDITY(1, "Liquidity");
    
    private final String name;
    private final int value;
    
    EnumCreditLiquidity(int v, String s) {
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
     * Only 0 and 1 resolve; any other code, including a negative one, throws "Can't Find ID: "
     * followed by the code.
     */
    public static EnumCreditLiquidity retrieve(int value) {
        for (EnumCreditLiquidity var : EnumCreditLiquidity.values()) {
            if (value == var.value) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }
    
    // Lookup by name.
    public static EnumCreditLiquidity fromName(String s) {
        // The comparison is case-sensitive, so "credit" throws while "Credit" returns CREDIT.
        for (EnumCreditLiquidity var : EnumCreditLiquidity.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
