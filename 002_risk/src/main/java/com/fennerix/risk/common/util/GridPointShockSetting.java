/*
 * Shock to apply to one named grid point: a method and an amount, which is boxed and so may be
 * null. Equality uses the grid point name alone. The fields are public and can change after
 * construction.
 */
package com.fennerix.risk.common.util;

import com.fennerix.risk.common.enums.ShockMethod;

public class GridPointShockSetting
{
	public String sGptName;
	public ShockMethod shockMethod;
	public Double dShockAmount;

	public GridPointShockSetting(String sGptName, ShockMethod shockMethod, Double dShockAmount)
	{
		this.sGptName = sGptName;
		this.shockMethod = shockMethod;
		this.dShockAmount = dShockAmount;
	}


	public String getGptName()
	{
		return sGptName;
	}


	public ShockMethod getShockMethod()
	{
		return shockMethod;
	}


	public Double getShockAmount()
	{
		return dShockAmount;
	}


	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof GridPointShockSetting))
			return false;
		return sGptName.equals(((GridPointShockSetting) o).getGptName());
	}
}
