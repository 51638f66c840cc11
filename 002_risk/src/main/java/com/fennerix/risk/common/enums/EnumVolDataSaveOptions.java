/*
 * Gives each save option a code, a display name and two flags read through isClosing and
 * isUniversal, with lookups back by code or display name.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumVolDataSaveOptions implements EnumBase
{
    /**
     * Each code equals the closing flag plus twice the universal flag: DISPLAY_ONLY 0 has neither,
     * SAVE_CLOSE 1 only closing, SAVE_UNIVERSAL 2 only universal, SAVE_BOTH 3 both.
     */
    DISPLAY_ONLY			(0, "Display Only",			false,	false),
    SAVE_CLOSE				(1, "Save Close",  			true,	false),
    SAVE_UNIVERSAL			(2, "Save Universal",		false,	true),
    SAVE_BOTH				(3, "Save Universal & Close",true,	true);
	
	/**
	 * The arguments are code, name, closing flag, universal flag; the booleans are positional, so
	 * swapping them would mislabel SAVE_CLOSE and SAVE_UNIVERSAL.
	 */
	private EnumVolDataSaveOptions(final int n, final String t, final boolean c, final boolean u)
    {
        name = t;
        value = n;
        closing = c;
        universal = u;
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
    
    public boolean isClosing()
    {
    	return closing;
    }
    
    public boolean isUniversal()
    {
    	return universal;
    }
    
    public static EnumVolDataSaveOptions retrieve(final int id)
    {
        for (EnumVolDataSaveOptions t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }
    
	public static EnumVolDataSaveOptions fromName(String name) 
	{
        for (EnumVolDataSaveOptions t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}   

    private final int		value;
    private final String    name;
    private final boolean	closing;
    private final boolean	universal;
}
