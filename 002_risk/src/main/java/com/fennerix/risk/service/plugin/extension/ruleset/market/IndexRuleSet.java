/*
 * Collects the Index objects that pass every rule of this rule set. Candidate IDs come from
 * getFilteredChoices, and each one is loaded from the market object and run through the inherited
 * rules in order. Only indexes that load and pass all the rules are returned.
 */
package com.fennerix.risk.service.plugin.extension.ruleset.market;

import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.VaRDataSet;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.plugin.extension.criteria.market.MarketElementFilter;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;

public class IndexRuleSet extends MarketElementRuleSet {

	public IndexRuleSet(CustomRuleSet crs) {
		super(crs);
	}

	@Override
	public List<Index> getFilteredResults() {
		List<Index> filteredIndexes = new ArrayList<Index>();
		
		ReferenceChoices choices = getFilteredChoices();
		
	    for (ReferenceChoice ch : choices) {
	    	// Starting at true means an index is kept when there are no rules, and the first rule
	    	// that rejects it ends the rule loop.
	    	boolean include = true;
	    	try {
	            Index index = RiskConstants.getMarketObject().getIndex(ch.getId());
			    
	    		for (Rule rule : rules) {
					MarketElementFilter filter = (MarketElementFilter)rule.getCriteria();
					
					include = filter.includeElement(index, rule.getValues(), rule.isExclude());
					
					if (!include) {
						break;
					}
		    	}
	    		
		    	if (include) {
		    		filteredIndexes.add(index);
		    	}
	    	} catch (Error | RuntimeException e) {
	    		// Any Error or RuntimeException from loading or filtering is reported here and
	    		// drops only this index; the remaining choices are still processed.
	    		System.out.println("Unable to load Index: '" + ch.getName() + "' / ID: " + ch.getId());
	    	}
	    }
	    return filteredIndexes;
	}

	@Override
	protected ReferenceChoices getFilteredChoices() {
	    ReferenceChoices choices = null;
	    
	    // A null or empty VaR definition name selects the whole Index reference table; otherwise
	    // only the elements of that definition's index data sets are offered.
	    if (varDefn != null && !varDefn.isEmpty()) {
		    VaRDefinition varDefinition = RiskConstants.getMarket().retrieveVaRDefinition(varDefn);
		    choices = RiskConstants.getStaticData().createReferenceChoices();
		    
		    for (VaRDataSet dataSet : varDefinition.getIndexDataSets()) {
		    	Element element = dataSet.getElement();
		    	choices.add(element.getId(), element.getName());
		    }
	    } else {
	       choices = RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.Index);
	    }
		return choices;
	}

}
