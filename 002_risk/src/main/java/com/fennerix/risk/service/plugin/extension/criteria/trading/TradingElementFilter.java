/*
 * Adds filtering to a trading element criterion: it offers a list of selectable choices and
 * decides whether an object passes a set of chosen ids. getChoices builds on
 * getTradingElementChoices and appends an N/A entry. includeObject compares getValue's result with
 * the selection and treats a null value as N/A. TransactionPayment wraps a transaction so it can
 * be filtered at flow level using values taken from transaction fields.
 */
package com.fennerix.risk.service.plugin.extension.criteria.trading;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.trading.Cashflow;
import com.fennerix.openrisk.trading.EnumCashflowFieldId;
import com.fennerix.openrisk.trading.EnumFixedFloat;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumReceivePay;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Field;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Profile;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.utility.EnumRefBase;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.TradeLevelType;
import com.fennerix.risk.service.plugin.extension.criteria.Filterable;
import com.fennerix.risk.util.RiskConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradingElementFilter extends TradingElementCriteria implements Filterable {
	/**
	 * The N/A choice that getChoices offers and that a null value from getValue matches.
	 */
	public static String NOT_APPLICABLE_NAME = "N/A";
	public static int NOT_APPLICABLE_ID = -100;
	
	
	private EnumReferenceTable refTable;
	
	public TradingElementFilter(String name, int id, TradeLevelType type, final EnumRefBase field, final EnumReferenceTable refTable) {
		super(name, id, type, field);
		this.refTable = refTable;
	}
	
	/**
	 * Copies the table's choices into a new list, so the N/A entry added by getChoices lands in
	 * the copy. A null table gives null, so subclasses without a table override this method.
	 */
	public ReferenceChoices getTradingElementChoices() {
		ReferenceChoices choices = refTable == null ? null : RiskConstants.getStaticData().getReferenceChoices(refTable);
		if (choices != null) {
			ReferenceChoices newChoices = RiskConstants.getStaticData().createReferenceChoices();
			newChoices.addAll(choices);
			choices = newChoices;
		}
		
		return choices;
	}
	
	/**
	 * Final, so every filter with a list gets the N/A entry. A null list stays null.
	 */
	public final ReferenceChoices getChoices() {
		ReferenceChoices choices = getTradingElementChoices();
		if (choices != null) {
			choices.add(NOT_APPLICABLE_ID, NOT_APPLICABLE_NAME);
		}
		
		return choices;
	}
	
	/**
	 * Only objects of this filter's level are covered. FLOW covers all three flow kinds.
	 */
	public boolean filterAppliesToObject(Object obj) {
		boolean valid = false;
		switch (tradeLevel) {
			case TRAN:
				valid = obj instanceof Transaction;
				break;
			case LEG:
				valid = obj instanceof Leg;
				break;
			case FLOW:
				valid = (obj instanceof Profile) || (obj instanceof Cashflow) || (obj instanceof TransactionPayment);
				break;
		}
		
		return valid;
	}
	
	@Override
	public boolean includeObject(Object obj, List<Integer> filterChoiceIds, boolean isInverted) {
		final boolean isIncluded;
		
		// Objects this filter does not cover always pass, whatever the selection or inversion.
		if (!filterAppliesToObject(obj)) {
			isIncluded = true;
		} else {
			ReferenceChoice curChoice = getValue(obj);
			// Example: the selection [7, -100] matches a value of 7 or a null value. With
			// isInverted set, those objects are excluded and all others are kept.
			boolean isMatch = curChoice == null ? 
							filterChoiceIds.contains(NOT_APPLICABLE_ID) : 
							filterChoiceIds.contains(curChoice.getId());
			isIncluded = isInverted ? !isMatch : isMatch;
		}
		
		return isIncluded;
	}
	
	public static class TransactionPayment {
		/**
		 * Maps each supported field id to an {Integer id, String name} pair. Field ids that are
		 * not in the map give null from getChoiceValues.
		 */
		Map<EnumRefBase, Object[]> mapValues = new HashMap<>();
		
		public TransactionPayment (Transaction tran) {
			Field curField = tran.getField(EnumTransactionFieldId.Currency);
			mapValues.put(EnumCashflowFieldId.Currency, new Object[]{curField.getValueAsInt(), curField.getValueAsString()});
			
			curField = tran.getField(EnumTransactionFieldId.InternalStrategy);
			mapValues.put(EnumTransactionFieldId.InternalStrategy, new Object[]{curField.getValueAsInt(), curField.getValueAsString()});
			
			// A payment is always reported as fixed rate.
			mapValues.put(EnumLegFieldId.FixFloat, new Object[]{EnumFixedFloat.FixedRate.getValue(), EnumFixedFloat.FixedRate.getName()});
			// The sign of Proceeds picks the direction: -250.0 gives Pay, while 0.0 or any
			// positive amount gives Receive.
			mapValues.put(EnumLegFieldId.PayOrReceive, tran.getField(EnumTransactionFieldId.Proceeds).getValueAsDouble() < 0.0 ? 
					new Object[]{EnumReceivePay.Pay.getValue(), EnumReceivePay.Pay.getName()} :
					new Object[]{EnumReceivePay.Receive.getValue(), EnumReceivePay.Receive.getName()});
			// These keys are present but hold null, so a payment has no value pair for these
			// fields.
			mapValues.put(EnumLegFieldId.DeliveryType, null);
			mapValues.put(EnumLegFieldId.SettlementType, null);
		}
		
		/**
		 * Logs each lookup at INFO level, then returns the stored pair.
		 */
		public Object[] getChoiceValues(EnumRefBase fld) {
			RiskConstants.logMessage(null, "Getting Tran Payment Field: " + fld, EnumLogLevel.INFO);
			return mapValues.get(fld);
		}
	}
}
