/*
 * Maps the two netting choices to integer codes and display names; retrieve and fromName turn a
 * stored code or a shown name back into a constant.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumNettingType implements EnumBase
{
    FULL_NETTING			(0, "Full Netting"),
    GROSS_NETTING			(1, "Gross Netting");

    private EnumNettingType(final int n, final String t)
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

    public static EnumNettingType retrieve(final int id)
    {
        // The scan returns the first constant whose code equals id, and an unknown code throws.
        for (EnumNettingType t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }

	public static EnumNettingType fromName(String name)
	{
        // Because toString returns the same display name, fromName(t.toString()) returns t for
        // each constant; other strings, null included, throw.
        for (EnumNettingType t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}

    private final int		value;
    private final String    name;
}
