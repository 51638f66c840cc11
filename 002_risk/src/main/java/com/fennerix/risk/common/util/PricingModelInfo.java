/*
 * Binds a pricing model, looked up by name or by numeric id, to an ordered list of parameter
 * details and an optional initialization option. The bounds, initial-value and label arrays are
 * all built from that list in the same order, so index i in each one refers to the same parameter.
 * Identity, ordering and hashing all use the model name.
 */
package com.fennerix.risk.common.util;

import com.fennerix.risk.common.enums.EnumInitializeOption;
import com.fennerix.risk.common.enums.EnumPricingModel;

import java.util.ArrayList;
import java.util.List;

public class PricingModelInfo implements Comparable<PricingModelInfo>{
	private EnumPricingModel model=null;
	private EnumInitializeOption initOption=null;
	private List<PricingModelParamDetails> details=null;
	
	
	/**
	 * Starts with an empty list that addPricingModelDetails can append to.
	 */
	public PricingModelInfo(String sPricingModel) {
		model = EnumPricingModel.fromName(sPricingModel);
		details = new ArrayList<PricingModelParamDetails>();
	}

	public PricingModelInfo(int iPricingModel) {
		model = EnumPricingModel.retrieve(iPricingModel);
		details = new ArrayList<PricingModelParamDetails>();
	}
	
	/**
	 * Uses the caller's list directly, so addPricingModelDetails appends to that list.
	 */
	public PricingModelInfo(String sPricingModel, List<PricingModelParamDetails> pricingModelDetails) {
		model = EnumPricingModel.fromName(sPricingModel);
		details = pricingModelDetails;
	}

	public PricingModelInfo(int iPricingModel, List<PricingModelParamDetails> pricingModelDetails) {
		model = EnumPricingModel.retrieve(iPricingModel);
		details = pricingModelDetails;
	}
	
	/**
	 * Delegates to the model's own rules for the given parameter array.
	 */
	public void applyRules(double[] paramValues) {
		model.applyRules(paramValues);
	}
	
	public void setInitializeOption(EnumInitializeOption option) {
		initOption = option;
	}
	
	/**
	 * Appends a parameter. init may be null when there is no starting value.
	 */
	public void addPricingModelDetails(String name, String label, double min, double max, Double init) {
		details.add(new PricingModelParamDetails(name, label, min, max, init));
	}
	
	public String getPricingModel() {
		return model.getName();
	}
	
	public int getPricingModelID() {
		return model.getValue();
	}
	
	public List<PricingModelParamDetails> getPricingModelDetails() {
		return details;
	}
	
	/**
	 * For details a (min 0, max 1) and b (min -1, max 2), this returns {0, -1} and getUpperBounds
	 * returns {1, 2}.
	 */
	public double[] getLowerBounds() {
		double[] lowerBounds = new double[details.size()];
		int iIndex = 0;
		for (PricingModelParamDetails ppDet : details)
			lowerBounds[iIndex++] = ppDet.getMin();
		return lowerBounds;
	}
	
	public double[] getUpperBounds() {
		double[] upperBounds = new double[details.size()];
		int iIndex = 0;
		for (PricingModelParamDetails ppDet : details)
			upperBounds[iIndex++] = ppDet.getMax();
		return upperBounds;
	}
	
	public EnumInitializeOption getInitializeOption() {
		return initOption;
	}
	
	/**
	 * Parameters without an initial value get 0.0. For example, inits null and 0.5 give {0.0,
	 * 0.5}.
	 */
	public double[] getInitialValues() {
		double[] initialValues = new double[details.size()];
		int iIndex = 0;
		for (PricingModelParamDetails ppDet : details)
			initialValues[iIndex++] = ppDet.hasInit()? ppDet.getInit():0.0;
		return initialValues;
	}
	
	public String[] getLabels() {
		String[] labels = new String[details.size()];
		int iIndex = 0;
		for (PricingModelParamDetails ppDet : details)
			labels[iIndex++] = ppDet.getLabel();
		return labels;
	}
	
	public String toString() {
		return getPricingModel();
	}
	
	public int compareTo(PricingModelInfo o) {
		return toString().compareTo(o.toString());
	}
     
    public boolean equals(Object obj) {                
    	return toString().equals(obj.toString());
    }
    
    public int hashCode() {
    	return toString().hashCode();
    }
    
	/**
	 * True when the lookup left no model. The name-based methods call methods on model, so check
	 * this before using them.
	 */
	public boolean isNull() {
		return model==null;
	}
}
