/*
 * Lists the three simulation modes, each with an integer code and a display name, and converts
 * either one back to a constant by scanning values() in declaration order.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumMarketCreditSimulation implements EnumBase
{
    CREDIT_ONLY     		(0, "Credit Simulation Only"),
    CREDIT_INC_MARKET       (1, "Credit Risk inc. Market Simulation"),
    JOINT_RISK              (2, "Joint Market/Credit Risk");

    private EnumMarketCreditSimulation(final int n, final String t)
    {
        name = t;
        value = n;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public String getName()
    {
        return name;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Matches the integer code, not the ordinal; any code outside 0 to 2 throws
     * IllegalArgumentException instead of returning null.
     */
    public static EnumMarketCreditSimulation retrieve(final int id)
    {
        for (EnumMarketCreditSimulation t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }

	/**
	 * Compares against the display name exactly, so "Joint Market/Credit Risk" gives JOINT_RISK,
	 * while "JOINT_RISK" or a null argument throws.
	 */
	public static EnumMarketCreditSimulation fromName(String name) 
	{
        for (EnumMarketCreditSimulation t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}

    private final int		value;
    private final String    name;
}
