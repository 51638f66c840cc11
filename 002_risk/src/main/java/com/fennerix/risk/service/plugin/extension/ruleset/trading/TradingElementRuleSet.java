/*
 * Decides whether a tradable object passes all the rules of the set.
 */
package com.fennerix.risk.service.plugin.extension.ruleset.trading;

import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.plugin.extension.criteria.trading.TradingElementFilter;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSet;

public class TradingElementRuleSet extends RuleSet {

	public TradingElementRuleSet(CustomRuleSet crs) {
		super(crs);
	}

	public boolean includeTradableObject(Object to) {
		boolean include = true;
		for (Rule rule : rules) {
			TradingElementFilter filter = (TradingElementFilter)rule.getCriteria();
			
			if (filter != null) {
				// Uses &= instead of breaking, so every filter runs even after a rejection; rules
				// with null criteria are skipped, and an empty rule list gives true.
				include &= filter.includeObject(to, rule.getValues(), rule.isExclude());
			}
		}
		
		return include;
	}
}
