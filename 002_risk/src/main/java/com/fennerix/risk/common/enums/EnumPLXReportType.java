/*
 * Encodes the report grouping (by toolset, by gridpoint, or both) as a code plus a display name,
 * with lookups back from either one.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumPLXReportType implements EnumBase
{
    /**
     * BOTH is its own constant with code 2, not a combination of the other two codes, and it is
     * matched only by code 2 or the name "Both".
     */
    TOOLSET			(0, "By Toolset/Ins Type"),
    GRIDPOINT		(1, "By Index/Gridpoint"),
    BOTH 			(2, "Both");

    private EnumPLXReportType(final int n, final String t)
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

    public static EnumPLXReportType retrieve(final int id)
    {
        for (EnumPLXReportType t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }

	public static EnumPLXReportType fromName(String name) 
	{
        for (EnumPLXReportType t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}

    private final int		value;
    private final String    name;
}
