/*
 * Immutable holder for a criterion's display name, numeric id and rule-set type, set once by
 * subclasses through the protected constructor and read through getters.
 */
package com.fennerix.risk.service.plugin.extension.criteria;

import com.fennerix.risk.service.RuleSetType;

public class CriteriaBase {
	
	final String name;
	final int value;
	final RuleSetType ruleSetType;
	
	protected CriteriaBase(String name, int value, RuleSetType ruleSetType) {
		this.name = name;
		this.value = value;
		this.ruleSetType = ruleSetType;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public RuleSetType getRuleSetType() {
		return ruleSetType;
	}

}
