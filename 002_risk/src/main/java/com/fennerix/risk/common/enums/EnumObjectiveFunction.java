/*
 * Names two objective-function choices by code and display name, with the same code and name
 * lookups as the other EnumBase enums in this package.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumObjectiveFunction implements EnumBase
{
    ABS_DIFF            (0, "Absolute Difference"),
	ADJ_NOTNL			(1, "Difference Adj by Notional");
	
    private EnumObjectiveFunction(final int n, final String t)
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
     * retrieve(1) returns ADJ_NOTNL, while retrieve(2) throws IllegalArgumentException with the id
     * in its message.
     */
    public static EnumObjectiveFunction retrieve(final int id)
    {
        for (EnumObjectiveFunction t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }

	public static EnumObjectiveFunction fromName(String name) 
	{
        // Matching is case-sensitive on the display name, so "absolute difference" throws while
        // "Absolute Difference" returns ABS_DIFF.
        for (EnumObjectiveFunction t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}

    private final int		value;
    private final String    name;
}
