/*
 * Base for filters on market elements: CriteriaBase supplies the name, id and rule-set type, and
 * the two nested subclasses implement Filterable's includeObject by passing objects of their own
 * element type to the abstract includeElement.
 */
package com.fennerix.risk.service.plugin.extension.criteria.market;

import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.plugin.extension.criteria.CriteriaBase;
import com.fennerix.risk.service.plugin.extension.criteria.Filterable;

import java.util.List;

public abstract class MarketElementFilter extends CriteriaBase implements Filterable {

	public MarketElementFilter(String name, int value, RuleSetType ruleSetType) {
		super(name, value, ruleSetType);
	}
	
	// When the flag is set, the match result is inverted
	public abstract boolean includeElement(Element element, List<Integer> names, boolean include);
	/**
	 * Defaults to false; the shown overrides return true only for the label, index and name
	 * filters.
	 */
	public boolean canBeFilteredByVaRDef() {
		return false;
	}
	
	public static abstract class IndexFilter extends MarketElementFilter {
		public IndexFilter(String name, int value) { super(name, value, RuleSetType.INDEX); }
		@Override public boolean includeObject(Object obj, List<Integer> names, boolean include) {
			// Objects that are not an Index pass with true, so a mixed collection has only its
			// indexes filtered.
			if (obj instanceof Index) return includeElement((Index) obj, names, include);
			return true;
		}
	}

	public static abstract class VolatilityFilter extends MarketElementFilter {
		public VolatilityFilter(String name, int value) { super(name, value, RuleSetType.VOLATILITY); }
		@Override public boolean includeObject(Object obj, List<Integer> names, boolean include) {
			// Non-Volatility objects pass with true, and only volatilities reach includeElement.
			if (obj instanceof Volatility) return includeElement((Volatility) obj, names, include);
			return true;
		}
	}
	
}
