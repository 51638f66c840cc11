/*
 * Captures a snapshot of one time series: the analyzer's name and returns interval, and the
 * series' start date, end date and VaR definition name. Instances sort by start date and then by
 * end date.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.openrisk.market.TimeSeries;
import com.fennerix.openrisk.market.TimeSeriesAnalyzer;

import java.util.Date;

public class TimeSeriesInfo implements Comparable<TimeSeriesInfo> {
	
	private String name;
	private Date startDate;
	private Date endDate;
	/**
	 * The default of 1 is always replaced by the analyzer's returns interval in the constructor.
	 */
	private int numIntervals = 1;
	private String varDefn;

	public TimeSeriesInfo(TimeSeriesAnalyzer tsa, TimeSeries ts) {
		name = tsa.getName();
		startDate = ts.getStartDate();
		endDate = ts.getEndDate();
		numIntervals = tsa.getReturnsInterval(); 
		varDefn = ts.getVaRDefinition().getName();
	}

	public String getName() {
		return name;
	}

	public int getNumIntervals() {
		return numIntervals;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}
	
	public String getVaRDefinition() {
		return varDefn;
	}

	@Override
	public int compareTo(TimeSeriesInfo other) {
		// Start date decides the order, and end date only breaks ties. For example, two series
		// that both start on the same day are ordered by whichever ends first.
		int iStart = this.startDate.compareTo(other.startDate);
		int iEnd = this.endDate.compareTo(other.endDate);
		return (iStart == 0) ? iEnd : iStart;
	}

}
