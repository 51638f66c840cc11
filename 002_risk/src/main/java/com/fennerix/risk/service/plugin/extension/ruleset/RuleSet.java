/*
 * Holds a rule set in memory: a name, a file id, a type and a list of rules, each rule pairing a
 * criteria with a list of integer values and an exclude flag. A rule set is built from its
 * marshalled CustomRuleSet form, or left empty for a given type. Each rule resolves its criteria
 * id through CriteriaManager using the enclosing set's type. asCustomRuleSet turns the set back
 * into the marshalled form, either full or without names.
 */
package com.fennerix.risk.service.plugin.extension.ruleset;

import com.fennerix.risk.service.CustomRule;
import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.plugin.Extensible;
import com.fennerix.risk.service.plugin.extension.criteria.CriteriaBase;
import com.fennerix.risk.service.plugin.extension.criteria.CriteriaManager;

import java.util.ArrayList;
import java.util.List;

public abstract class RuleSet implements Extensible {

	protected String name;
	protected int fileId;
	protected RuleSetType ruleSetType;
	protected List<Rule> rules;

	public RuleSet(CustomRuleSet ruleSet) {
		this.name = ruleSet.getName();
		// A value of -1 marks a rule set whose source carries no file id.
		this.fileId = ruleSet.isSetFileId() ? ruleSet.getFileId() : -1;
		// The type must be assigned before the rules are built, because each Rule reads the
		// enclosing ruleSetType to resolve its criteria.
		this.ruleSetType = ruleSet.getRuleSetType();
		this.rules = new ArrayList<>();
		for (CustomRule customRule : ruleSet.getRules()) {
			this.addRule(new Rule(customRule));
		}
	}

	/**
	 * This form leaves the name null and the file id at 0 until they are set.
	 */
	public RuleSet(RuleSetType ruleSetType) {
		this.ruleSetType = ruleSetType;
		rules = new ArrayList<>();
	}

	@Override
	public String getName() {
		return this.name;
	}
	
	/**
	 * @param fileId the fileId to set
	 */
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
	/**
	 * @return the fileId
	 */
	@Override
	public int getFileId() {
		return fileId;
	}
	
	/**
	 * @return the ruleSetType
	 */
	public RuleSetType getRuleSetType() {
		return ruleSetType;
	}
	
	/**
	 * @return the rules
	 */
	public List<Rule> getRules() {
		// Returns the live list, so changes made through it change this rule set.
		return rules;
	}

	public void addRule(Rule rule) {
		this.rules.add(rule);
	}
		
	/**
	 * When truncate is set, criteria names and value names are left out of the rules.
	 */
	public CustomRuleSet asCustomRuleSet(boolean truncate) {
		List<CustomRule> customRules = new ArrayList<>();
		for (Rule rule : this.getRules()) {
			customRules.add(rule.asCustomRule(truncate));
		}
		// A rule whose criteria is unknown yields a null entry in the list.
		return new CustomRuleSet(customRules, fileId, name, ruleSetType, null);
	}

	@Override
	public Object asMarshallableObject() {
		// The marshallable form keeps the criteria names and value names.
		return this.asCustomRuleSet(false);
	}

	/**
	 * An inner, non-static class, so each rule reads the enclosing set's ruleSetType when
	 * resolving and naming its criteria.
	 */
	public class Rule {

		protected CriteriaBase criteria;
		protected List<Integer> values;
		protected boolean exclude;

		public Rule(CustomRule customRule) {
			this(customRule.getCriteria(), customRule.getValues(),
					customRule.isSetExclude() ? customRule.isExclude() : false);
		}
		
		public Rule(int criteriaId, List<Integer> values, boolean exclude) {
			this.criteria = CriteriaManager.getInstance().getCriteria(ruleSetType, criteriaId);
			// The passed list is stored as given, not copied.
			this.values = values;
			this.exclude = exclude;
		}
		
		/**
		 * @return the criteria
		 */
		public CriteriaBase getCriteria() {
			return criteria;
		}
		/**
		 * @return the values
		 */
		public List<Integer> getValues() {
			return values;
		}
		/**
		 * @return the exclude
		 */
		public boolean isExclude() {
			return exclude;
		}
		/**
		 * @return null when the criteria is unknown
		 */
		public CustomRule asCustomRule(boolean truncate) {
			CustomRule customRule = null;
			if (criteria != null) {
				customRule = new CustomRule();
				customRule.setCriteria(criteria.getValue());
				customRule.getValues().addAll(values);
				customRule.setExclude(exclude);
				if (!truncate) {
					customRule.setCriteriaName(criteria.getName());
					// Value names are looked up from the criteria name and the enclosing set's
					// type.
					customRule.getValuesAsString().addAll(
							CriteriaManager.getInstance().convertChoiceValuesToNames(ruleSetType, criteria.getName(), values));
				}
			}
			return customRule;
		}
	}	
}
