/*
 * Immutable description of an exposure metric: an id, a display label that toString returns, a
 * result name, the column names it uses in deal and result data, and an editable flag.
 */
package com.fennerix.risk.common.util;

public class ExposureMetric {
	private int iId;
	private String sLabel;
	private String sResultName;
	private String sDealColName;
	private String sResultColName;
	private boolean bEditable;
	
	public ExposureMetric(int iId, String sLabel, String sResultName, String sDealColName, String sResultColName, boolean bEditable) {
		this.iId = iId;
		this.sLabel = sLabel;
		this.sResultName = sResultName;
		this.sDealColName = sDealColName;
		this.sResultColName = sResultColName;
		this.bEditable = bEditable;
	}
	
	public int getId() {
		return iId;
	}
	
	public String getLabel() {
		return sLabel;
	}
	
	public String getDealColName() {
		return sDealColName;
	}
	
	public String getResultColName() {
		return sResultColName;
	}
	
	public String getResultName() {
		return sResultName;
	}
	
	@Override
	public String toString() {
		return sLabel;
	}
	
	public boolean isEditable() {
		return bEditable;
	}
}
