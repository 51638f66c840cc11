/*
 * Declares the leg-level filters with ids 30 to 33, read through getCriteria. The first two have
 * no reference table, so they override getTradingElementChoices with a fixed two-entry list. The
 * last two take their choices from a reference table. All four read their value through the
 * inherited field lookup on a Leg.
 */
package com.fennerix.risk.service.plugin.extension.criteria.trading;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.trading.EnumFixedFloat;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumReceivePay;
import com.fennerix.risk.service.TradeLevelType;
import com.fennerix.risk.util.RiskConstants;

public class LegCriteria {

	private static final TradingElementCriteria[] criteriaList = {
			new TradingElementFilter("Fixed vs. Float", 30, TradeLevelType.LEG, EnumLegFieldId.FixFloat, null) {
				// Without this override, the null reference table would give no choices at all.
				// getChoices appends N/A to this new list.
				public ReferenceChoices getTradingElementChoices() {
					ReferenceChoices choices = RiskConstants.getStaticData().createReferenceChoices();
					choices.add(EnumFixedFloat.FixedRate.getValue(), EnumFixedFloat.FixedRate.getName());
					choices.add(EnumFixedFloat.FloatRate.getValue(), EnumFixedFloat.FloatRate.getName());
					return choices;
				}
			},
			new TradingElementFilter("Pay vs. Receive", 31, TradeLevelType.LEG, EnumLegFieldId.PayOrReceive, null) {
				// A transaction payment answers this field from the sign of its Proceeds, not from
				// a leg.
				public ReferenceChoices getTradingElementChoices() {
					ReferenceChoices choices = RiskConstants.getStaticData().createReferenceChoices();
					choices.add(EnumReceivePay.Pay.getValue(), EnumReceivePay.Pay.getName());
					choices.add(EnumReceivePay.Receive.getValue(), EnumReceivePay.Receive.getName());
					return choices;
				}
			},
			new TradingElementFilter("Delivery Type", 32, TradeLevelType.LEG, EnumLegFieldId.DeliveryType, EnumReferenceTable.DeliveryType),
			new TradingElementFilter("Settlement Type", 33, TradeLevelType.LEG, EnumLegFieldId.SettlementType, EnumReferenceTable.SettlementType),
	};
	
	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static TradingElementCriteria[] getCriteria() {
		return criteriaList;
	}
}
