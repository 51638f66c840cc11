/*
 * Gives each VaR time-period choice a code and a display name, with lookups back to the constant
 * by scanning values().
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

/**
 * Time Periods for VaR Simulations.
 */
public enum EnumVaRTimePeriods implements EnumBase
{
    /**
     * The display name of VAR_TO_EXPIRY is just "Expiry", so fromName("Expiry") returns it and
     * fromName("VaR to Expiry") throws.
     */
    HOLDING_PERIOD			(0, "Holding Period"),
    VAR_TO_EXPIRY			(1, "Expiry");

    private EnumVaRTimePeriods(final int n, final String t)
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
     * retrieve(0) returns HOLDING_PERIOD; codes other than 0 and 1 throw IllegalArgumentException.
     */
    public static EnumVaRTimePeriods retrieve(final int id)
    {
        for (EnumVaRTimePeriods t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }

	public static EnumVaRTimePeriods fromName(String name) 
	{
        for (EnumVaRTimePeriods t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}

    private final int		value;
    private final String    name;
}
