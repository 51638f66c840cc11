/*
 * Defines two strike methods, break-even or TS, with codes 0 and 1 and display names, looked up by
 * either one.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumStrikeMethod implements EnumBase
{
    BE			(0, "Break-Even Strike"),
    TS			(1, "TS Strike");

    private EnumStrikeMethod(final int n, final String t)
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
     * Scans values() for the code; any code other than 0 or 1 throws IllegalArgumentException.
     */
    public static EnumStrikeMethod retrieve(final int id)
    {
        for (EnumStrikeMethod t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }
    
	public static EnumStrikeMethod fromName(String name) 
	{
        // Compares only the display name, so fromName("TS Strike") returns TS while "TS" throws.
        for (EnumStrikeMethod t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}   

    private final int		value;
    private final String    name;
}
