/*
 * Chooses whether a transaction is PVed to the current date or to the scenario date, stored as
 * code 0 or 1 with a display name.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

/**
 * Enum for PVing a transaction into the scenario.
 */
public enum EnumPvDate implements EnumBase
{
	PV_TO_CURRENT (0, "PV to Current Date"),
	PV_TO_SCENARIO (1, "PV to Scenario Date");

    private EnumPvDate(final int n, final String t)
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
     * Unknown codes throw IllegalArgumentException rather than falling back to either date.
     */
    public static EnumPvDate retrieve(final int id)
    {
        for (EnumPvDate t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }

	public static EnumPvDate fromName(String name) 
	{
        // Needs the exact display name, such as "PV to Scenario Date"; a null name matches nothing
        // and throws.
        for (EnumPvDate t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}

    private final int		value;
    private final String    name;
}
