package com.fennerix.risk.common.util;

import com.fennerix.risk.common.enums.EnumDecommissionStatus;

/**
 * Identity is the report name alone: two instances with different dates or status compare equal.
 * hashCode is derived from the report name alone, consistent with equals.
 */
public class DecommissionDetails {
	private String sReport;
	private String sReplacementReport;
	private String sDecommDate;
	private EnumDecommissionStatus eStatus;
	
	public DecommissionDetails(String sReport, String sReplacementReport, String sDecommDate, EnumDecommissionStatus eStatus) {
		this.sReport = sReport;
		this.sReplacementReport = sReplacementReport;
		this.sDecommDate = sDecommDate;
		this.eStatus = eStatus;
	}
	
	public String getReportName() {
		return sReport;
	}
	
	public String getReplacementReport() {
		return sReplacementReport;
	}
	
	public String getDecommDate() {
		return sDecommDate;
	}
	
	public EnumDecommissionStatus getStatus() {
		return eStatus;
	}
	
    @Override
    public boolean equals(Object obj) {                
    	if ((obj instanceof DecommissionDetails) == false)
    		return false;
    	
    	DecommissionDetails dd = (DecommissionDetails)obj;
    	// Throws NullPointerException if the other instance has a null report name.
    	if (dd.getReportName().equals(getReportName()) == false)
    		return false;
    	return true;
    }

    @Override
    public int hashCode() {
    	return sReport == null ? 0 : sReport.hashCode();
    }

}
