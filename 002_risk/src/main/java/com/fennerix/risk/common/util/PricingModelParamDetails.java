/*
 * Bounds, label and optional initial value for one pricing model parameter.
 */
package com.fennerix.risk.common.util;

public class PricingModelParamDetails {
	private String sName;
	private String sLabel;
	private double dMin, dMax;
	private Double dInit;
	
	public PricingModelParamDetails(String name, String label, double min, double max) {
		this(name, label, min, max, null);	
	}
	
	public PricingModelParamDetails(String name, String label, double min, double max, Double init) {
		sName = name;
		sLabel = label;
		dMin = min;
		dMax = max;
		dInit = init;
	}
	
	public double getMax(){
		return dMax;
	}
	
	public double getMin(){
		return dMin;
	}
	
	/**
	 * getInit unboxes dInit, so call it only when this returns true.
	 */
	public boolean hasInit(){
		return dInit != null;
	}
	
	public double getInit(){
		return dInit;
	}
	
	public String getName() {
		return sName;
	}
	
	public String getLabel() {
		return sLabel;
	}
	
	public boolean hasLabel() {
		return !sLabel.isEmpty();
	}
	
	/**
	 * Produces for example "vol/Volatility | Min: 0.0 | Max: 1.0", with " | Init: 0.5" added when
	 * an initial value exists. An empty label drops the "/" part.
	 */
	@Override
	public String toString(){
		return sName + (hasLabel() ? "/" + sLabel : "") + " | Min: " + dMin + " | Max: " + dMax + (hasInit() ? " | Init: " + dInit : "");
	}
}
