/*
 * Collects the Volatility elements that pass every rule. Candidates come from the VaR definition's
 * volatility data sets when a definition name is set, and otherwise from the market object's
 * volatility element choices. Each candidate is loaded as variance data, cast to Volatility and
 * kept only if no rule rejects it.
 */
package com.fennerix.risk.service.plugin.extension.ruleset.market;

import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.EnumElementType;
import com.fennerix.openrisk.market.VaRDataSet;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.plugin.extension.criteria.market.MarketElementFilter;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;

public class VolatilityRuleSet extends MarketElementRuleSet {

	public VolatilityRuleSet(CustomRuleSet crs) {
		super(crs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Volatility> getFilteredResults() {
		List<Volatility> filteredVolatility = new ArrayList<Volatility>();
		
		ReferenceChoices choices = getFilteredChoices();
		
	    for (ReferenceChoice ch : choices) {
			// Starting at true means every loaded volatility is kept when there are no rules; the
			// loop stops at the first rule that rejects it.
			boolean include = true;
			
			try {
				Volatility vol = (Volatility)RiskConstants.getMarketObject().getVarianceData(ch.getId());

				for (Rule rule : rules) {
					MarketElementFilter filter = (MarketElementFilter)rule.getCriteria();
					
	                include = filter.includeElement(vol, rule.getValues(), rule.isExclude());
	                
	                if (!include) {
	                	break;
	                }
	        	}
				
				if (include) {
		    		filteredVolatility.add(vol);
		    	}
	    	} catch (Exception e) {
	    		// Any Exception skips just this ID with a warning, including a ClassCastException
	    		// when the data for the ID is not a Volatility; Errors are not caught here.
	    		System.out.println("WARNING: Cannot Load Volatility ID " + ch.getId() + " \u2013 check core system for validity");
	    		continue;
	    	}
		}

	    return filteredVolatility;
	}
	
	@Override
	protected ReferenceChoices getFilteredChoices() {
	    ReferenceChoices choices = null;

	    // A null or empty name falls back to all volatility elements.
	    if (varDefn != null && !varDefn.isEmpty()) {
	    	VaRDefinition varDefinition = RiskConstants.getMarket().retrieveVaRDefinition(varDefn);
		    choices = RiskConstants.getStaticData().createReferenceChoices();
		    
		    for (VaRDataSet dataSet : varDefinition.getVolatilityDataSets()) {
		    	Element element = dataSet.getElement();
		    	choices.add(element.getId(), element.getName());
		    }
	    } else {
	       choices = RiskConstants.getMarketObject().getElementChoices(EnumElementType.Volatility);
	    }
		return choices;
	}

}
