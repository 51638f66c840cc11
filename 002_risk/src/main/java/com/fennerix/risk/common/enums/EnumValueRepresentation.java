/*
 * Names four ways to show a value (actual, difference, percent, percent difference), each with a
 * code from 0 to 3 and a display name.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumValueRepresentation implements EnumBase
{
    ACTUAL			(0, "Actual"),
    DIFF			(1, "Difference"),
	PERCENT			(2, "Percent"),
	PERCENT_DIFF	(3, "Percent Diff");
	
	private EnumValueRepresentation(final int n, final String t)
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
     * Finds the constant by code, not by ordinal; any code outside 0 to 3 throws
     * IllegalArgumentException.
     */
    public static EnumValueRepresentation retrieve(final int id)
    {
        for (EnumValueRepresentation t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }
    
	public static EnumValueRepresentation fromName(String name) 
	{
        // Compares display names exactly, so "Percent Diff" returns PERCENT_DIFF but "Percent
        // Difference" throws.
        for (EnumValueRepresentation t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}   

    private final int		value;
    private final String    name;
}
