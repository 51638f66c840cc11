/*
 * Holds each pricing method with a code, a long display name and a shorter system string, and
 * looks constants up by code or by the long name.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

/**
 * Method of pricing Historical TS scenarios.
 */
public enum EnumPricingMethod implements EnumBase
{
    CUSTOM					(0, "Custom", 							"Custom"),
    HIST_RESET_CURRENT		(1, "Historical & Reset to Current", 	"Hist & Reset to Current"),
    HIST_RESET_SCEN			(2, "Historical & Reset to Scenario",	"Hist & Reset to Scenario"),
    HIST_CUR_RESET_SCEN		(3, "Historical to Current, Reset to Scenario", "Hist to Curr, Reset to Scen");
	
    /**
     * The arguments come in the order code, display name, system string; swapping the two strings
     * here would change both toString and fromName.
     */
    private EnumPricingMethod(final int n, final String t, final String s)
    {
        name = t;
        value = n;
        string = s;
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
     * The system string is only returned, never searched: fromName("Hist & Reset to Current")
     * throws, while fromName("Historical & Reset to Current") returns HIST_RESET_CURRENT.
     */
    public String getSystemString()
    {
        return string;
    }

    public static EnumPricingMethod retrieve(final int id)
    {
        for (EnumPricingMethod t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }

	public static EnumPricingMethod fromName(String name) 
	{
        for (EnumPricingMethod t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}

    private final int		value;
    private final String    name;
    private final String	string;
}
