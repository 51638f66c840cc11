/*
 * Gives shocks driven by a VaR definition their shared setup. initialize loads the definition and
 * the risk factor configurations from the shock configuration, and extractElementLists works out
 * which indexes and volatilities each risk factor covers. When a risk factor names neither, it
 * falls back to every index and volatility data set on the definition, listed by two private
 * helpers. Subclasses must call initialize before using varDef, riskFactors or
 * extractElementLists.
 */
package com.fennerix.risk.service.plugin.extension.shock.premium;

import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.VaRDataSet;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.shock.ShockBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.List;

public abstract class VaRDefShock extends ShockBase {
	
	protected VaRDefinition varDef;
	protected List<Configuration> riskFactors;

	public VaRDefShock(int xmlVersion) {
		super(xmlVersion);
	}

	@Override
	public void initialize(String scenarioID, ShockConfiguration config) {
		super.initialize(scenarioID, config);
		
		this.varDef = CfgUtilities.getRiskFactorVaRDefinition(config);
		this.riskFactors = CfgUtilities.getRiskFactors(config);
	}
	

	protected Lists extractElementLists(Configuration rf) {
		// Both lists are filtered by the VaR definition's name, and the fallback below adds to
		// these same returned lists.
		List<Index> indexList = CfgUtilities.getIndexList(rf, this.varDef.getName());
		List<Volatility> volatilityList = CfgUtilities.getVolatilityList(rf, this.varDef.getName());
		
		// if no Index/Vol specified, all data on referenced VaR Definition is to be considered
		if (indexList.isEmpty() && volatilityList.isEmpty()) {
			for (ReferenceChoice choice : getIndexSubSet()) {
				// An element that fails to load is printed and skipped, so the result can hold
				// fewer elements than the definition has data sets.
				try {
					indexList.add(RiskConstants.getMarketObject().getIndex(choice.getId()));
				} catch (Exception e) {
					System.out.println("Unable to load Index: " + choice.getName() + " / ID: " + choice.getId());
				}
				
			}
			
			for (ReferenceChoice choice : getVolatilitySubSet()) {
				try {
					volatilityList.add((Volatility) RiskConstants.getMarketObject().getVarianceData(choice.getId()));
				} catch (Exception e) {
					System.out.println("Unable to load Volatility: " + choice.getName() + " / ID: " + choice.getId());
				}				
			}
		}
		
		return new Lists(indexList, volatilityList);
	}
	
	
	/** Returns a subset of index-based choices on VaRDefinition that are applicable.
	 */
	private ReferenceChoices getIndexSubSet() {
		ReferenceChoices choices = RiskConstants.getStaticData().createReferenceChoices();
		
		for (VaRDataSet ds : this.varDef.getIndexDataSets()) {
			Element element = ds.getElement();
			// Each choice pairs an element's id, used to load the element, with its name, used in
			// the failure message.
			choices.add(element.getId(), element.getName());
		}
		return choices;
	}
	
	
	/** Returns a subset of volatility-based choices on VaRDefinition that are applicable.
	 */
	private ReferenceChoices getVolatilitySubSet() {
		ReferenceChoices choices = RiskConstants.getStaticData().createReferenceChoices();
		
		for (VaRDataSet ds : this.varDef.getVolatilityDataSets()) {
			Element element = ds.getElement();
			choices.add(element.getId(), element.getName());
		}
		return choices;
	}	
	
	
	/**
	 * Pairs the two lists as given without copying, so callers see, and can change, the same list
	 * objects.
	 */
	protected class Lists {
		private List<Index> idxList;
		private List<Volatility> volList;
		
		public Lists(List<Index> indexList, List<Volatility> volatilityList) {
			this.idxList = indexList;
			this.volList = volatilityList;
		}
		
		public List<Index> getIndexList() {
			return this.idxList;
		}
		
		public List<Volatility> getVolatilityList() {
			return this.volList;
		}
	}
}
