/*
 * Gives two position representations a code and a display name; the display names differ from the
 * constant names, which matters for lookups.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumPositionRepresentation implements EnumBase
{
    /**
     * The display names are "Event" and "Transaction", so fromName("Event") returns ACTUAL and
     * fromName("ACTUAL") throws; toString also yields these names.
     */
    ACTUAL			(0, "Event"),
    DIFF			(1, "Transaction");

    private EnumPositionRepresentation(final int n, final String t)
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
     * Returns the constant for code 0 or 1; any other code throws IllegalArgumentException.
     */
    public static EnumPositionRepresentation retrieve(final int id)
    {
        for (EnumPositionRepresentation t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }
    
	public static EnumPositionRepresentation fromName(String name) 
	{
        for (EnumPositionRepresentation t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}   

    private final int		value;
    private final String    name;
}
