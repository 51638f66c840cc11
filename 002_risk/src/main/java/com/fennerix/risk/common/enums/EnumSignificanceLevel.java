/*
 * Each significance level carries a code, its level written as a decimal string, and two numeric
 * thresholds read through separate getters.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

/**
 * Significance levels with their single and joint test thresholds.
 */
public enum EnumSignificanceLevel implements EnumBase
{
	/**
	 * Down the list the level shrinks from 0.1 to 0.005 while both thresholds rise, and at every
	 * level the joint threshold is larger than the single one.
	 */
	SIG_100			(0, "0.1",	2.706, 4.605),
	SIG_050			(1, "0.05", 3.841, 5.991),
	SIG_025			(2, "0.025",5.024, 7.378),
	SIG_010			(3, "0.01", 6.635, 9.210),
	SIG_005			(4, "0.005",7.879, 10.597);
	
	/**
	 * The name is the level written as text, so fromName("0.05") returns SIG_050 but "0.050" or
	 * ".05" throw, since no numeric parsing is done.
	 */
	EnumSignificanceLevel(final int n, final String t, final double s, final double j)
    {
        name = t;
        value = n;
        singleTest = s;
        jointTest = j;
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

    public double getSingleTestThreshold()
    {
    	return singleTest;
    }
    
    public double getJointTestThreshold()
    {
    	return jointTest;
    }

    public static EnumSignificanceLevel retrieve(final int id)
    {
        for (EnumSignificanceLevel t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }

	public static EnumSignificanceLevel fromName(String name) 
	{
        for (EnumSignificanceLevel t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}

    private final int		value;
    private final String    name;
    private final double	singleTest;
    private final double	jointTest;
}
