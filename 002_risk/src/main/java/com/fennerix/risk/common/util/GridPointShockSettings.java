/*
 * Groups shock settings into lists keyed by grid point name.
 */
package com.fennerix.risk.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridPointShockSettings
{
	private Map<String, List<GridPointShockSetting>> gptShockMap = new HashMap<String, List<GridPointShockSetting>>();

	/**
	 * Creates the list for a new name on first use and then appends to it, so duplicates are kept.
	 */
	public void addGridPointShockSetting(String gptName, GridPointShockSetting gridPointShockSetting)
	{
		if (gptShockMap.containsKey(gptName) == false)
			gptShockMap.put(gptName, new ArrayList<GridPointShockSetting>());
		gptShockMap.get(gptName).add(gridPointShockSetting);
	}
	
	/**
	 * Stores the given list object itself, replacing any existing list for that name.
	 */
	public void setGridPointShockSettings(String gptName, List<GridPointShockSetting> list)
	{
		gptShockMap.put(gptName, list);
	}
	
	/**
	 * Returns null for a name that was never added or set.
	 */
	public List<GridPointShockSetting> getGridPointShockSettings(String gptName)
	{
		return gptShockMap.get(gptName);
	}
}
