/*
 * Chooses whether results are bucketed by cashflow or by index gridpoint, as a code plus a display
 * name, with lookups back from either one.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumTimeBucket implements EnumBase
{
    BY_CASHFLOW				(0, "By Cashflow"),
    BY_INDEX_GRIDPOINT		(1, "By Index Gridpoint");
    

    private EnumTimeBucket(final int n, final String t)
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
     * retrieve(1) returns BY_INDEX_GRIDPOINT, and an unknown code throws IllegalArgumentException.
     */
    public static EnumTimeBucket retrieve(final int id)
    {
        for (EnumTimeBucket t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }
    
	public static EnumTimeBucket fromName(String name) 
	{
        // Matches the exact display name: "By Cashflow" works, while "BY_CASHFLOW" or null throws.
        for (EnumTimeBucket t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}   

    private final int		value;
    private final String    name;
}
