/*
 * Gives callers one entry point for rule sets and their criteria. Calls to look up, list, add,
 * update or remove a rule set go to the RuleSetManager singleton, and criteria and choice lookups
 * go to the CriteriaManager singleton, each fetched on every call. Lookups by id or by name turn
 * the manager's RuleSet into a CustomRuleSet, or return null when no rule set matches. Element
 * names come from building a RuleSet out of a CustomRuleSet, and only market-element rule sets
 * supply any.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.plugin.extension.criteria.CriteriaManager;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSet;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSetManager;
import com.fennerix.risk.service.plugin.extension.ruleset.market.MarketElementRuleSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RuleSetApi {

	private static RuleSetApi ruleSetApi = new RuleSetApi();
	
	public static RuleSetApi getInstance() {
		return ruleSetApi;
	}

	public boolean isValidRuleSet(String ruleSetName) {
		// A name counts as valid when the manager holds an extension under it, the same key that
		// removeRuleSet passes to removeExtension.
		return RuleSetManager.getInstance().hasExtension(ruleSetName);
	}

	public CustomRuleSet getCustomRuleSet(int ruleSetId) {
		RuleSet ruleSet = RuleSetManager.getInstance().getRuleSet(ruleSetId);
		// Returns null when the manager finds no rule set for the id. Otherwise it converts the
		// rule set with asCustomRuleSet(false), as the name-based lookup below also does.
		return (ruleSet == null) ? null : ruleSet.asCustomRuleSet(false);
	}

	public CustomRuleSet getCustomRuleSet(String ruleSetName) {
		RuleSet ruleSet = RuleSetManager.getInstance().getRuleSet(ruleSetName);
		return (ruleSet == null) ? null : ruleSet.asCustomRuleSet(false);
	}

	public List<String> getRuleSetNames(RuleSetType rstType) {
		return RuleSetManager.getInstance().getRuleSetNames(rstType);
	}

	public CustomRuleSet addRuleSet(CustomRuleSet ruleSet) {
		return RuleSetManager.getInstance().addRuleSet(ruleSet);
	}

	public boolean updateRuleSet(String ruleSetName, CustomRuleSet ruleSet) {
		return RuleSetManager.getInstance().updateRuleSet(ruleSetName, ruleSet);
	}

	public void removeRuleSet(String ruleSetName) {
		RuleSetManager.getInstance().removeExtension(ruleSetName);
	}
	
	public List<String> getElementNames(CustomRuleSet customRuleSet) {
		RuleSet ruleSet = RuleSetManager.getInstance().createRuleSet(customRuleSet);
		// Any other kind of rule set, and also null, since instanceof is false for null, yields a
		// new empty list, so callers always get a list.
		return (ruleSet instanceof MarketElementRuleSet) ? ((MarketElementRuleSet) ruleSet).getElementNames() : new ArrayList<String> ();
	}

	public int getCriteriaValue(RuleSetType ruleSetType, String criteriaName) {
		return CriteriaManager.getInstance().getCriteriaValue(ruleSetType, criteriaName);
	}

	public Collection<String> getCriteriaNames(RuleSetType ruleSetType, boolean includeRestricted) {
		return CriteriaManager.getInstance().getCriteriaNames(ruleSetType, includeRestricted);
	}

	public List<String> getChoiceNames(RuleSetType ruleSetType, String criteriaName) {
		return CriteriaManager.getInstance().getChoiceNames(ruleSetType, criteriaName);
	}

	/**
	 * The names-to-values mapping is done entirely by the CriteriaManager for the given rule set
	 * type and criterion.
	 */
	public List<Integer> convertChoiceNamesToValues(RuleSetType ruleSetType, String criteriaName, List<String> choices) {
		return CriteriaManager.getInstance().convertChoiceNamesToValues(ruleSetType, criteriaName, choices);
	}
}
