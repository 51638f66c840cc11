/*
 * Wraps a CustomHedgeInstrument together with a mutable list of grid point ids, and exposes the
 * wrapped instrument's name, ids, toolset and dates. Ordering and equality use the wrapped
 * instrument's toString, so two wrappers with the same text but different grid points are equal.
 */
package com.fennerix.risk.common.util;

import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.risk.service.CustomHedgeInstrument;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HedgeInstrument implements Comparable<HedgeInstrument>{
	private CustomHedgeInstrument hedgeIns;
	private List<Integer> gptList;
	
	public HedgeInstrument(CustomHedgeInstrument hedgeIns) {
		this.hedgeIns = hedgeIns;
		gptList = new ArrayList<Integer>();
	}
	
	public HedgeInstrument(CustomHedgeInstrument hedgeIns, List<Integer> gptList) {
		this.hedgeIns = hedgeIns;
		this.gptList = gptList;
	}
	
	/**
	 * Copies the grid point list so the clone can be edited on its own, but it shares the same
	 * wrapped instrument.
	 */
	public HedgeInstrument clone() {
		return new HedgeInstrument(hedgeIns, new ArrayList<Integer>(gptList));
	}
	
	public void setCustomHedgeInstrument(CustomHedgeInstrument hedgeIns) {
		this.hedgeIns = hedgeIns;
	}
	
	public CustomHedgeInstrument getCustomHedgeInstrument() {
		return hedgeIns;
	}
	
	public void clearGridpointList() {
		gptList.clear();
	}
	
	public List<Integer> getGridpointList() {
		return gptList;
	}
	
	/**
	 * Maps each id to its name, adding null for any id the map lacks. A null map gives an empty
	 * result.
	 */
	public List<String> getGridpointNames(Map<Integer, String> gptMap) {
		List<String> sGptList = new ArrayList<String>();
		if (gptMap != null) {
			for (int gptId : gptList)
				sGptList.add(gptMap.get(gptId));
		}
		return sGptList;
	}
	
	/**
	 * Clears and refills the existing list instead of adopting the argument, so a list taken
	 * earlier from getGridpointList shows the new ids.
	 */
	public void setGridpointList(List<Integer> gptList) {
		this.gptList.clear();
		this.gptList.addAll(gptList);
	}
	
	/**
	 * Looks up each name's id. A name missing from gptIdMap adds a null entry.
	 */
	public void setGridpointList(List<String> sGptList, Map<String, Integer> gptIdMap) {
		this.gptList.clear();
		for (String sGpt : sGptList) {
			gptList.add(gptIdMap.get(sGpt));
		}
	}
	
    public String getName() {
    	return hedgeIns.getName();
    }
    
    public int getId() {
    	return hedgeIns.getFileId();
    }
    
    public int getInsNumber() {
    	return hedgeIns.getInsNum();
    }
    
    public int getDealNumber() {
    	return hedgeIns.getDealNum();
    }
    
    /**
     * Converts the wrapped instrument's raw toolset value to the enum.
     */
    public EnumToolset getToolset() {
    	return EnumToolset.retrieve(hedgeIns.getToolset());
    }
    
    public String getStartDate() {
    	return hedgeIns.getStartDate();
    }
    
    public String getEndDate() {
    	return hedgeIns.getEndDate();
    }
	
    @Override
    public String toString() {
        return hedgeIns.toString();
    }
    
	@Override
	public int compareTo(HedgeInstrument o) {
		return toString().compareTo(o.toString());
	}
     
    @Override
    public boolean equals(Object obj) {                
    	return toString().equals(obj.toString());
    }
}
