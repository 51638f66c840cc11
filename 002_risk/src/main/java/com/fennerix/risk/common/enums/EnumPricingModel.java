/*
 * Lists five pricing models, each with a numeric id, a display name and an array of parameter
 * descriptions, plus a per-model applyRules that corrects a parameter array in place. In both
 * two-factor models, index 4 is the fifth description, Rho, and applyRules clamps it to the -1.0
 * and 1.0 that description gives. Lookups by id or display name scan values().
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.risk.common.util.PricingModelParamDetails;

public enum EnumPricingModel implements EnumBase
{
    /**
     * The single-factor models leave applyRules empty, so their parameter arrays pass through
     * unchanged.
     */
    BLACK_KARASINSKI		(53,  "Black Karasinski", new PricingModelParamDetails[] {
    		new PricingModelParamDetails("Alpha", "a", 1e-4, 2.0),
    		new PricingModelParamDetails("Sigma", "sigma", 1e-4, 0.5) })
	{
    	@Override
		public void applyRules(double[] params) {}
	},
    GAUSSIAN_TWO_FACTOR		(185, "Gaussian 2F", new PricingModelParamDetails[] {
    		new PricingModelParamDetails("Alpha", "alpha", 1e-4, 3.0),
    		new PricingModelParamDetails("Sigma", "sigma", 1e-4, 0.05),
    		new PricingModelParamDetails("Beta", "beta", 1e-4, 3.0),
    		new PricingModelParamDetails("Eta", "eta", 1e-4, 0.05),
    		new PricingModelParamDetails("Rho", "rho", -1.0, 1.0) })
	{
		@Override
		public void applyRules(double[] params)
		{
			// Clamps the fifth value into [-1.0, 1.0]: 1.3 becomes 1.0, -2 becomes -1.0, and NaN
			// fails both tests and stays as is. The array needs at least five entries, or this
			// throws ArrayIndexOutOfBoundsException.
			if (params[4] > 1.0)
			{
				params[4] = 1.0;
			}
			if (params[4] < -1.0)
			{
				params[4] = -1.0;
			}
		}
	},
    HULL_WHITE				(31,  "Hull White", new PricingModelParamDetails[] {
    		new PricingModelParamDetails("Alpha", "a", 1e-4, 0.2),
    		new PricingModelParamDetails("Sigma", "sigma", 1e-4, 0.05) })
	{
    	@Override
		public void applyRules(double[] params) {}
	},
    HULL_WHITE_TREE			(34, "Hull White Tree", new PricingModelParamDetails[] {
    		new PricingModelParamDetails("Alpha", "a", 1e-4, 0.2),
    		new PricingModelParamDetails("Sigma", "sigma", 1e-4, 0.05) })
	{
    	@Override
		public void applyRules(double[] params) {}
	},
    HULL_WHITE_TWO_FACTOR	(184, "Hull White 2F", new PricingModelParamDetails[] {
    		new PricingModelParamDetails("Alpha", "a", 1e-4, 3.0),
    		new PricingModelParamDetails("Sigma", "sigma", 1e-4, 0.05),
    		new PricingModelParamDetails("Beta", "b", 1e-4, 3.0),
    		new PricingModelParamDetails("Eta", "sigmau", 1e-4, 0.05),
    		new PricingModelParamDetails("Rho", "rho", -1.0, 1.0) })
	{
		@Override
		public void applyRules(double[] params)
		{
			// When the first and third values are exactly equal, the third is raised by 1e-6 so
			// they differ, e.g. 0.5 and 0.5 become 0.5 and 0.500001. Values that are close but not
			// equal are left alone.
			if (params[0] == params[2])
			{
				params[2] += 1e-6;
			}
			if (params[4] > 1.0)
			{
				params[4] = 1.0;
			}
			if (params[4] < -1.0)
			{
				params[4] = -1.0;
			}
		}
	};
	
    private EnumPricingModel(final int n, final String t, PricingModelParamDetails[] p)
    {
        name = t;
        value = n;
        params = p;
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
     * Returns the field array itself, so a caller that writes into it changes the descriptions
     * seen by every later user of this constant.
     */
    public PricingModelParamDetails[] getParams()
    {
    	return params;
    }
    
    public static EnumPricingModel retrieve(final int id)
    {
        for (EnumPricingModel t : values())
            if (t.value == id)
                return t;

        throw new IllegalArgumentException("Can't Find ID: "+id);
    }

	public static EnumPricingModel fromName(String name) 
	{
        for (EnumPricingModel t : values())
            if (t.name.equals(name))
                return t;

        throw new IllegalArgumentException("Can't Find Name: "+name);
	}

	/**
	 * Changes the given array and returns nothing, so callers read the corrected values from that
	 * same array after the call.
	 */
	public abstract void applyRules(double[] params);
    private final int		value;
    private final String    name;
    private final PricingModelParamDetails[] params;
}
