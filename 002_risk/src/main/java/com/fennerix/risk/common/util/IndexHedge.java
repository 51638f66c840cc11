/*
 * Named group of hedge instruments for one index, with a numeric id. The name drives toString,
 * compareTo and equals, so indexes with the same name compare equal whatever instruments they
 * hold.
 */
package com.fennerix.risk.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexHedge implements Comparable<IndexHedge>{
	private String indexName;
	private int indexId;
	private Collection<HedgeInstrument> hedgeList;
	
	public IndexHedge() {
		indexName = "";
		hedgeList = new ArrayList<HedgeInstrument>();
	}
	
	public IndexHedge(int iIndexId, String sIndex) {
		indexId = iIndexId;
		indexName = sIndex;
		hedgeList = new ArrayList<HedgeInstrument>();
	}
	
	/**
	 * Deep-copies the source by cloning each instrument, so grid point edits on the copy leave the
	 * source untouched. The index id is not carried over and stays 0.
	 */
	public IndexHedge(IndexHedge prevHedge) {
		indexName = prevHedge.getName();
		hedgeList = new ArrayList<HedgeInstrument>();
		for (HedgeInstrument insObj : prevHedge.getHedgeInstruments())
			hedgeList.add(insObj.clone());
	}
	
	/**
	 * Keeps the given collection itself, so changes made through either reference are shared.
	 */
	public IndexHedge(String sIndex, Collection<HedgeInstrument> hedgeList) {
		indexName = sIndex;
		this.hedgeList = hedgeList;
	}

	public Collection<HedgeInstrument> getHedgeInstruments() {
		return hedgeList;
	}
	
	public int getIndexId() {
		return indexId;
	}
	
	public void setName(String sIndex) {
		indexName = sIndex;
	}
	
	public void addHedgeInstrument(HedgeInstrument hedgeIns) {
		hedgeList.add(hedgeIns);
	}
	
	/**
	 * Removal goes through HedgeInstrument.equals, so a single instrument whose text matches is
	 * removed.
	 */
	public void removeHedgeInstrument(HedgeInstrument hedgeIns) {
		hedgeList.remove(hedgeIns);
	}
	
	public void setHedgeInstruments(List<HedgeInstrument> hedgeList) {
		this.hedgeList = hedgeList;
	}
	
	public void clearHedgeInstruments() {
		hedgeList.clear();
	}
	
    public String getName() {
        return indexName;
    }
    
    @Override
    public String toString() {
        return indexName;
    }

	@Override
	public int compareTo(IndexHedge o) {
		return toString().compareTo(o.toString());
	}
	
    @Override
    public boolean equals(Object obj) {                
    	return toString().equals(obj.toString());
    }

}
