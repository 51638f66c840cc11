/*
 * Defines two recovery methods, individual or uniform, each with an integer code and a display
 * name, and converts either one back to a constant.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumRecoveryMethod implements EnumBase
{
    INDIVIDUAL  	(0, "Individual"),
    UNIFORM        	(1, "Uniform");

    private EnumRecoveryMethod(final int n, final String t)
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
     * The codes are 0 and 1: retrieve(1) returns UNIFORM, and any other code throws
     * IllegalArgumentException.
     */
    public static EnumRecoveryMethod retrieve(final int id)
    {
        for (EnumRecoveryMethod t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }

	public static EnumRecoveryMethod fromName(String name) 
	{
        // fromName("Uniform") returns UNIFORM; the uppercase constant name or null throws, because
        // only the display name is compared.
        for (EnumRecoveryMethod t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}

    private final int		value;
    private final String    name;
}
