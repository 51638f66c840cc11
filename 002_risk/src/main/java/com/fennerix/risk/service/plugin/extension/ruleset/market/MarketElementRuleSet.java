/*
 * Base for rule sets that filter market elements, holding the optional VaR definition name that
 * subclasses use in getFilteredChoices to narrow their candidates.
 */
package com.fennerix.risk.service.plugin.extension.ruleset.market;

import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSet;

import java.util.ArrayList;
import java.util.List;

public abstract class MarketElementRuleSet extends RuleSet {

	/**
	 * Stays null when the custom rule set has no VaR definition set; setVaRDefinition can replace
	 * it later.
	 */
	protected String varDefn;
	
	public MarketElementRuleSet(CustomRuleSet crs) {
		super(crs);
		
		if (crs.isSetVaRDefinition()) {
			varDefn = crs.getVaRDefinition();
		}
	}

	public void setVaRDefinition(String varDefn) {
		this.varDefn = varDefn;
	}
	
	abstract protected ReferenceChoices getFilteredChoices();
	
	abstract public List<? extends Element> getFilteredResults();
	
	/**
	 * Runs the full filtering again on each call.
	 */
	public List<String> getElementNames() {
		List<? extends Element> results = getFilteredResults();
		List<String> names = new ArrayList<String>();
		
		for (Element element : results) {
			names.add(element.getName());
		}
		
		return names;
	}

}
