package com.fennerix.risk.common.util;

/**
 * Ordering and equality use the display labels, not the stored start and end dates.
 */
public class DateSequence implements Comparable<DateSequence> {

	private String sStartDate;
	private String sDisplayStart;
	private String sEndDate;
	private String sDisplayEnd;
	private String sIncrement;
	
	//	This defines whether the row headings will be generated using the format of date for the 
	//	start/end dates (dates) or if the row headings will be generated using the date sequence
	//	terms (ensures one row per input point)
	private boolean bSymbolicLabels;
	
	public DateSequence(String sStartDate, String sDisplayStart, String sEndDate, 
			String sDisplayEnd, String sIncrement, boolean bSymbolicLabels) {
		super();
		this.sStartDate = sStartDate;
		this.sDisplayStart = sDisplayStart;
		this.sEndDate = sEndDate;
		this.sDisplayEnd = sDisplayEnd;
		this.sIncrement = sIncrement;
		this.bSymbolicLabels = bSymbolicLabels;
	}
	
	public String getStart() {
		return sStartDate;
	}

	public String getEnd() {
		return sEndDate;
	}

	public String getIncrement() {
		return sIncrement;
	}

	public boolean showSymbolicLabels() {
		return bSymbolicLabels;
	}
	
	@Override
	public String toString() {
		// The "(symbolic)" suffix keeps sequences that differ only in label style from comparing
		// equal.
		return sDisplayStart + "|" + sDisplayEnd + "|" + sIncrement + (bSymbolicLabels ? "|(symbolic)" : "");
	}

	
	@Override
	public int compareTo(DateSequence ds) {
		return this.toString().compareTo(ds.toString());
	}
	
	/**
	 * Any object whose toString gives the same text counts as equal, including other types;
	 * hashCode is derived from the same text.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		else {
			return this.toString().equals(o.toString());
		}
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
}
