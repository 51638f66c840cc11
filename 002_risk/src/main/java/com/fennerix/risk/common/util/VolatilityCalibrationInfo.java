/*
 * Holds a query name, a template id, flat and forward vol and model names, and five more numeric
 * ids, read from or written as a pipe-separated string. Ordering, equality and hashing all work on
 * the toString text. That text holds only the five names and the template id, so two objects that
 * differ only in the other ids compare equal.
 */
package com.fennerix.risk.common.util;

public class VolatilityCalibrationInfo implements Comparable<VolatilityCalibrationInfo> {
	private String sQuery = "";
	private String sVolFlat = "";
	private String sVolFwd = "";
	private String sModelFlat = "";
	private String sModelFwd = "";
	private int iQuery = -1;
	private int iVolFlat = -1;
	private int iVolFwd = -1;
	private int iModelFlat = -1;
	private int iModelFwd = -1;
	private int iTemplate = -1;
	
	public VolatilityCalibrationInfo (String args){
		
		// An empty string leaves every name as "" and every id as -1, so isNull reports true. A
		// non-empty string needs at least six fields, or the array access throws. The second field
		// must parse as an int.
		if(!args.isEmpty()){
			// The split is on a literal pipe, so "Q|3|VF|MF|VW|MW" gives query Q, template 3, vol
			// flat VF, model flat MF, vol fwd VW and model fwd MW. This path never sets the query,
			// vol or model ids, which stay -1.
			String[] vols = args.split("\\|");
			sQuery = vols[0];
			iTemplate = Integer.parseInt(vols[1]);
			sVolFlat = vols[2];
			sModelFlat = vols[3];
			sVolFwd    = vols[4];
			sModelFwd  = vols[5];
		}
	}
	
	public VolatilityCalibrationInfo(
			String sQuery, 
			int iTemplate,
			String sVolFlat, 
			String sModelFlat, 
			String sVolFwd,
			String sModelFwd,
			int iQuery, 
			int iVolFlat, 
			int iModelFlat,
			int iVolFwd,
			int iModelFwd){
		
		this.sQuery = sQuery;
		this.iTemplate = iTemplate;
		this.sVolFlat  = sVolFlat;
		this.sModelFlat = sModelFlat;
		this.sVolFwd = sVolFwd;
		this.sModelFwd = sModelFwd;
		this.iQuery = iQuery;
		this.iVolFlat = iVolFlat;
		this.iModelFlat = iModelFlat;
		this.iVolFwd = iVolFwd;
		this.iModelFwd = iModelFwd;
	}
	
	public int  getTemplateID() { return iTemplate; }
	public String getQuery(){ return sQuery; }
	public int  getQueryID(){ return iQuery; }
	public String getVolFlat(){ return sVolFlat; }
	public int  getVolFlatID(){ return iVolFlat; }
	public String getVolFwd(){ return sVolFwd; }
	public int  getVolFwdID(){ return iVolFwd; }
	public String getModelFlat(){ return sModelFlat; }
	public int  getModelFlatID(){ return iModelFlat; }
	public String getModelFwd	(){ return sModelFwd; }
	public int  getModelFwdID(){ return iModelFwd; }

	/**
	 * The fields come out in the same order the string constructor reads them, so passing this
	 * text back in rebuilds the names and the template id.
	 */
	public String toString(){
		return sQuery + "|" + iTemplate + "|" + sVolFlat + "|" + sModelFlat + "|" + sVolFwd + "|" + sModelFwd;
	}
	
	public int compareTo(VolatilityCalibrationInfo that){
		return this.toString().compareTo(that.toString());
	}
	
	/**
	 * Any object whose toString yields the same text counts as equal, whatever its type.
	 */
	public boolean equals(Object that){
		return this.toString().equals(that.toString());
	}
	
	public int hashCode(){
		return this.toString().hashCode();
	}
	
	public boolean isNull(){
		return sQuery.isEmpty();
	}
}
