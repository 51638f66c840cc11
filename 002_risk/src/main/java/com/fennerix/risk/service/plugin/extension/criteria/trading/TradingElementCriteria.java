/*
 * Base trade-level criterion that ties a display name and id to one trade level and one field id.
 * It reads that field from a transaction, leg, profile or cashflow as a single reference choice.
 * getValue picks the expected object type from the level, so an object of another kind yields
 * null. TradingElementFilter extends it with choice lists and inclusion logic.
 */
package com.fennerix.risk.service.plugin.extension.criteria.trading;

import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.trading.Cashflow;
import com.fennerix.openrisk.trading.EnumCashflowFieldId;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumProfileFieldId;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Profile;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.utility.EnumRefBase;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.TradeLevelType;
import com.fennerix.risk.service.plugin.extension.criteria.CriteriaBase;
import com.fennerix.risk.service.plugin.extension.criteria.Groupable;
import com.fennerix.risk.util.RiskConstants;

public class TradingElementCriteria extends CriteriaBase implements Groupable {
	/**
	 * Field id read by getValue. Its enum type must fit the level (a transaction field for TRAN, a
	 * leg field for LEG, a profile or cashflow field for the matching FLOW object), or the casts
	 * below fail.
	 */
	protected final EnumRefBase field;
	protected final TradeLevelType tradeLevel;
	
	public TradingElementCriteria(String name, int id, TradeLevelType type, final EnumRefBase field) {
		super(name, id, RuleSetType.TRADE);
		this.field = field;
		this.tradeLevel = type;
	}
	
	public TradingElementCriteria(String name, int id, TradeLevelType type) {
		this(name, id, type, null);
	}
	
	public TradeLevelType getTradeLevel() {
		return tradeLevel;
	}
	
	/**
	 * Appends the title-cased level name, so the same base name used at two levels shows
	 * differently.
	 */
	public String getName() {
		return super.getName() + " (" + StringUtilities.applyTitleCase(tradeLevel.name()) + " Level)";
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ReferenceChoice getValue(final Object obj) {
		ReferenceChoices choices = RiskConstants.getStaticData().createReferenceChoices();
		
		// Transaction payments skip the level switch and answer from their prebuilt map, keyed by
		// this field.
		if (obj instanceof TradingElementFilter.TransactionPayment) {
			TradingElementFilter.TransactionPayment tPay = (TradingElementFilter.TransactionPayment)obj;
			Object[] choiceVals = tPay.getChoiceValues(field);
			choices.add((Integer)choiceVals[0], (String)choiceVals[1]);
		} else {
			switch (tradeLevel) {
				case TRAN:
					if (obj instanceof Transaction) {
						Transaction tran = (Transaction) obj;
						EnumTransactionFieldId tranFld = (EnumTransactionFieldId)field;
						// A field that does not apply to the object adds nothing, so the result is
						// null.
						if (tran.isApplicable(tranFld)) {
							choices.add(tran.getValueAsInt(tranFld), tran.getValueAsString(tranFld));
						}
					}
					break;
				case LEG:
					if (obj instanceof Leg) {
						Leg leg = (Leg)obj;
						EnumLegFieldId legFld = (EnumLegFieldId)field;
						if (leg.isApplicable(legFld)) {
							choices.add(leg.getValueAsInt(legFld), leg.getValueAsString(legFld));
						}
					}
					break;
				case FLOW:
					if (obj instanceof Profile) {
						Profile profile = (Profile) obj;
						EnumProfileFieldId profileFld = (EnumProfileFieldId)field;
						if (profile.isApplicable(profileFld)) {
							choices.add(profile.getValueAsInt(profileFld), profile.getValueAsString(profileFld));
						}
					} else if (obj instanceof Cashflow) {
						Cashflow cashflow = (Cashflow) obj;
						EnumCashflowFieldId cashflowFld = (EnumCashflowFieldId)field;
						if (cashflow.isApplicable(cashflowFld)) {
							choices.add(cashflow.getValueAsInt(cashflowFld), cashflow.getValueAsString(cashflowFld));
						}
					}		
					break;
			}
		}
		
		// At most one value is ever added, so the first entry is the object's value. Null means
		// there is none.
		return choices.isEmpty() ? null : choices.get(0);
	}
}
