/*
 * Builds one registry of criteria, grouped by rule-set type and keyed by name, from the fixed
 * arrays of the index, volatility, transaction, leg and flow criteria classes, and answers lookups
 * against it. Every lookup goes through getCriteriaMap, then by name or by id; the choice methods
 * also require the criterion to be Filterable and translate between choice names and ids through
 * its ReferenceChoices. Misses are logged as warnings and give null, -1 or an empty collection
 * rather than an exception.
 */
package com.fennerix.risk.service.plugin.extension.criteria;

import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.plugin.extension.criteria.market.IndexCriteria;
import com.fennerix.risk.service.plugin.extension.criteria.market.VolatilityCriteria;
import com.fennerix.risk.service.plugin.extension.criteria.trading.FlowCriteria;
import com.fennerix.risk.service.plugin.extension.criteria.trading.LegCriteria;
import com.fennerix.risk.service.plugin.extension.criteria.trading.TranCriteria;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class CriteriaManager {

	/**
	 * Created during static initialization; because criteriaTypes below has no initializer, the
	 * map this constructor fills is not reset afterwards, whereas giving that field an initializer
	 * would wipe the registry.
	 */
	private final static CriteriaManager criteriaManager = new CriteriaManager();
    private static Map<RuleSetType, Map<String, CriteriaBase>> criteriaTypes;

	
	/**
	 * Each call reruns initialize, which replaces the static map shared by every instance.
	 */
	public CriteriaManager() {
		initialize();
	}
	
	public static CriteriaManager getInstance() {
		return criteriaManager;
	}
	
	private void initialize() {
		criteriaTypes = new HashMap<RuleSetType, Map<String, CriteriaBase>>();
		addCriteria(IndexCriteria.getCriteria());
		addCriteria(VolatilityCriteria.getCriteria());
		addCriteria(TranCriteria.getCriteria());
		addCriteria(LegCriteria.getCriteria());
		addCriteria(FlowCriteria.getCriteria());
	}
	
	/**
	 * Inner maps are TreeMaps, so names iterate in sorted order; a later criterion with the same
	 * type and name replaces the earlier one.
	 */
	private void addCriteria(CriteriaBase[] criteria) {
		for (CriteriaBase criteriaBase : criteria) {
			if (!criteriaTypes.containsKey(criteriaBase.getRuleSetType())) {
				criteriaTypes.put(criteriaBase.getRuleSetType(), new TreeMap<String, CriteriaBase>());
			}
			criteriaTypes.get(criteriaBase.getRuleSetType()).put(criteriaBase.getName(), criteriaBase);
		}
	}
	
    /**
     * Returns the stored map itself, so a caller that modifies it changes the registry. A null
     * type misses the HashMap and then throws NullPointerException when the warning calls name().
     */
    public Map<String, CriteriaBase> getCriteriaMap(RuleSetType ruleSetType) {
        if (criteriaTypes.containsKey(ruleSetType)) {
            return criteriaTypes.get(ruleSetType);
        }
        else {
            RiskConstants.logMessage(null, "No Criteria Found for type: " + ruleSetType.name(), EnumLogLevel.WARN);
        }
        return null;
    }

    /**
     * The result is a sorted TreeSet; with onlyFilters true, criteria not implementing Filterable
     * are dropped, and an unknown type gives an empty set after the warning.
     */
    public Collection<String> getCriteriaNames(RuleSetType ruleSetType, boolean onlyFilters) {
        Map<String, CriteriaBase> crit = getCriteriaMap(ruleSetType);
        Collection<String> names = new TreeSet<String>();
        if (crit != null) {
            for (Map.Entry<String, CriteriaBase> cb : crit.entrySet()) {
                if (!onlyFilters || cb.getValue() instanceof Filterable) {
                    names.add(cb.getKey());
                }
            }
        }
        return names;
    }

    /**
     * A missing type is logged inside getCriteriaMap and a missing name here; both cases return
     * null.
     */
    public CriteriaBase getCriteria(RuleSetType ruleSetType, String name) {
    	Map<String, CriteriaBase> criteria = getCriteriaMap(ruleSetType);
    	CriteriaBase returnBase = null;
		if (criteria != null) {
			if (criteria.containsKey(name)) {
				returnBase = criteria.get(name);
			}
			else {
				RiskConstants.logMessage(null, "No Criteria Found for type: " + ruleSetType.name() + " with the name '" + name +"'", EnumLogLevel.WARN);
			}
		}
		return returnBase;
	}

    /**
     * Linear scan in name order that returns the first criterion whose value equals id, so if two
     * criteria of one type shared an id, the alphabetically earlier name would win.
     */
    public CriteriaBase getCriteria(RuleSetType ruleSetType, int id) {
    	Map<String, CriteriaBase> criteria = getCriteriaMap(ruleSetType);
    	CriteriaBase returnBase = null;
		if (criteria != null) {
			for (CriteriaBase criteriaBase : criteria.values()) {
				if (criteriaBase.getValue()==id) {
					returnBase = criteriaBase;
					break;
				}
			}
			if (returnBase == null) {
				RiskConstants.logMessage(null, "No Criteria Found for type: " + ruleSetType.name() + " with the id '" + id +"'", EnumLogLevel.WARN);
			}
		}
		return returnBase;
	}

    /**
     * -1 signals a missing type or name; it cannot clash with the ids from 0 upward used by the
     * market criteria lists.
     */
    public int getCriteriaValue(RuleSetType ruleSetType, String name) {
    	int returnValue = -1;
        CriteriaBase criteriaBase = getCriteria(ruleSetType, name);
    	if (criteriaBase != null) {
    		returnValue = criteriaBase.getValue();
    	}
		return returnValue;
    }

    /**
     * Returns an empty list both when the criterion is missing or not Filterable and when a filter
     * has no choices.
     */
    public List<String> getChoiceNames(RuleSetType ruleSetType, String name) {
    	List<String> returnList = new ArrayList<String>();
        CriteriaBase criteriaBase = getCriteria(ruleSetType, name);
    	if ((criteriaBase != null) && (criteriaBase instanceof Filterable)) {
    		for (ReferenceChoice choice : ((Filterable) criteriaBase).getChoices()) {
    			returnList.add(choice.getName());
    		}
    	}
		return returnList;
    }

    /**
     * Names that isValidName rejects are skipped without a warning, so the result can be shorter
     * than the input; valid names keep their order and duplicates. For example, ["A", "x"] where
     * only A is valid gives [id of A].
     */
    public List<Integer> convertChoiceNamesToValues(RuleSetType ruleSetType, String name, List<String> choiceNames) {
    	List<Integer> returnList = new ArrayList<Integer>();
        CriteriaBase criteriaBase = getCriteria(ruleSetType, name);
    	if ((criteriaBase != null) && (criteriaBase instanceof Filterable)) {
    		ReferenceChoices choices = ((Filterable) criteriaBase).getChoices();
    		for (String choice : choiceNames) {
    			if (choices.isValidName(choice)) {
    				returnList.add(choices.getId(choice));
    			}
    		}
    	}
		return returnList;
    }

    /**
     * Mirrors the method above: ids failing isValid are dropped and the rest become names in input
     * order.
     */
    public List<String> convertChoiceValuesToNames(RuleSetType ruleSetType, String name, List<Integer> choiceValues) {
    	List<String> returnList = new ArrayList<String>();
        CriteriaBase criteriaBase = getCriteria(ruleSetType, name);
    	if ((criteriaBase != null) && (criteriaBase instanceof Filterable)) {
    		ReferenceChoices choices = ((Filterable) criteriaBase).getChoices();
    		for (Integer choice : choiceValues) {
    			if (choices.isValid(choice)) {
    				returnList.add(choices.getName(choice));
    			}
    		}
    	}
		return returnList;
    }
    
}
