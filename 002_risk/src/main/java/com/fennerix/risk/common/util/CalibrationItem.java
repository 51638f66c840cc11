/*
 * Holds one calibration request: query name, toolset, template ID, strike method, volatility names
 * and a list of calibration detail strings. It is built either from explicit values or by parsing
 * the pipe-separated text that toString writes, so the two round-trip. Ordering, equality and
 * hashing all compare that text, so the projection index, instrument type and model volatility
 * play no part in identity.
 */
package com.fennerix.risk.common.util;

import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.risk.common.enums.EnumStrikeMethod;

import java.util.ArrayList;
import java.util.List;

public class CalibrationItem implements Comparable<CalibrationItem> {

	private String sQueryName = "";
	private EnumToolset toolset;
	private int iTemplateID;
	
	private EnumStrikeMethod eStrikeMethod;
	private String sProjIndex;
	private String sInsType;
	private String sMarketVol;
	private String sModelVol;
	
	private List<String> calibrationList;
	
	
	/**
	 * This method creates a Calibration Item from a string.
	 * @param strCalibrationItem
	 */
	public CalibrationItem(String strCalibrationItem) {

		// Fields are read in toString's order: query name, toolset, template ID, strike method,
		// market volatility, then the bracketed detail list.
		String aCalibrationItem[] = strCalibrationItem.split("\\|");

		int i=0, val = aCalibrationItem.length;
		// Splitting an empty string yields one empty element, so val is forced to 0 and every
		// field takes its default, leaving isNull true.
		if (strCalibrationItem.isEmpty()) val = 0;

		sQueryName = (val > i) ? aCalibrationItem[i++] : "";	
		// Any missing trailing field falls back to a default; for example "Q" alone gives toolset
		// Option, template -1, strike method BE and no market volatility. An unknown toolset name
		// makes valueOf throw, and a non-numeric template ID makes parseInt throw.
		toolset = (val > i) ? EnumToolset.valueOf(aCalibrationItem[i++]) : EnumToolset.Option;
		iTemplateID = (val > i) ? Integer.parseInt(aCalibrationItem[i++]) : -1;
		eStrikeMethod = (val > i) ? EnumStrikeMethod.fromName(aCalibrationItem[i++]) : EnumStrikeMethod.BE;
		sMarketVol = (val > i) ? aCalibrationItem[i++] : "";
			
		calibrationList = new ArrayList<String>();
		// Drops the first and last characters, the brackets written by the list's toString, so
		// "[a, b]" becomes "a, b" and then the details "a" and "b" after trimming.
		String sCalibDetails = (val > i) ? aCalibrationItem[i].substring(1, aCalibrationItem[i].length() - 1) : "";
		
		if (!sCalibDetails.isEmpty()) {
			String[] aCalibrationDetails = sCalibDetails.split(",");
			for (String s : aCalibrationDetails) {
				s = s.trim();
				addCalibrationDetail(s);
			}
		}
	}
	
	/**
	 * This method creates a Calibration Item from a query item.
	 * 
	 * @param sQueryName
	 * @param iTemplateId
	 * @param eStrikeMethod
	 */
	public CalibrationItem(String sQueryName, EnumToolset toolset, int iTemplateId, EnumStrikeMethod eStrikeMethod) {
		
		this.sQueryName = sQueryName;
		this.toolset = toolset;
		this.iTemplateID = iTemplateId;

		// Empty strings rather than null keep later string use from failing.
		sProjIndex = "";
		sInsType = "";
		sMarketVol = "";
		sModelVol = "";
		
		this.eStrikeMethod = eStrikeMethod;
		
		calibrationList = new ArrayList<String>();	
	}
	
	/**
	 * This method creates a Calibration Item from a query item.
	 * 
	 * @param sQueryName
	 * @param iTemplateId
	 * @param sProjIndex
	 * @param sInsType
	 * @param sMarketVol
	 * @param sModelVol
	 * @param eStrikeMethod
	 */
	public CalibrationItem(String sQueryName, EnumToolset toolset, int iTemplateId, String sProjIndex, String sInsType, 
			String sMarketVol, String sModelVol, EnumStrikeMethod eStrikeMethod) {
		
		this.sQueryName = sQueryName;
		this.toolset = toolset;
		this.iTemplateID = iTemplateId;

		this.sProjIndex = sProjIndex;
		this.sInsType = sInsType;
		this.sMarketVol = sMarketVol;
		this.sModelVol = sModelVol;
		
		this.eStrikeMethod = eStrikeMethod;
		
		calibrationList = new ArrayList<String>();	
	}
	
	/**
	 * 
	 * @param toolset
	 * @param iTemplateID
	 * @param calibrationList
	 */
	public CalibrationItem(EnumToolset toolset, int iTemplateID, List<String> calibrationList) {
		// Stores the caller's list itself, so addCalibrationDetail also changes that list; the
		// query name stays empty and the strike method null.
		this.toolset = toolset;
		this.iTemplateID = iTemplateID;
		this.calibrationList = calibrationList;
	}

	/**
	 * 
	 * @param sList
	 */
	public void addCalibrationDetail(String sList) {
		calibrationList.add(sList);
	}
	
	/**
	 * 
	 * @return sQueryName
	 */
	public String getQueryName() {
		return sQueryName;
	}

	/**
	 * 
	 * @return calibrationList
	 */
	public List<String> getCalibrationDetails() {
		return calibrationList;
	}
	
	/**
	 * 
	 * @return iTemplateId
	 */
	public int getTemplateID() {
		return iTemplateID;
	}
	
	/**
	 * 
	 * @return toolset
	 */
	public EnumToolset getToolset() {
		return toolset;
	}

	/**
	 * 
	 * @return sInsType
	 */
	public String getInsType() {
		return sInsType;
	}
	
	/**
	 * 
	 * @return sProjIndex
	 */
	public String getProjIndex() {
		return sProjIndex;
	}
	
	/**
	 * 
	 * @return sMarketVol
	 */
	public String getMarketVolatility() {
		return sMarketVol;
	}
	
	/**
	 * 
	 * @return sModelVol
	 */
	public String getModelVolatility() {
		return sModelVol;
	}
	
	/**
	 * 
	 * @return eStrikeMethod
	 */
	public EnumStrikeMethod getStrikeMethod() {
		return eStrikeMethod;
	}

	@Override
	public String toString() {
		
		// A null strike method prints as empty text.
		return  sQueryName + "|" + toolset + "|" + iTemplateID + "|" + (eStrikeMethod == null ? "" : eStrikeMethod.getName()) +
				"|" + sMarketVol + "|" + calibrationList;
	}
	
	@Override
	public int compareTo(CalibrationItem ci) {
		return this.toString().compareTo(ci.toString());
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		// Any object, of any type, whose toString gives the same text counts as equal.
		return this.toString().equals(o.toString());
	}
	
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	public boolean isNull() {
		// True when the query name is empty, as after parsing an empty string or using the list
		// constructor.
		return sQueryName.isEmpty();
	}
}
