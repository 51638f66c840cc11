// Stand-in of the host API: a pricing field computed by the host's pricing rule - the present value, or the
// swap rate (the rate at which the present value is zero; a cap's or floor's: the par rate of its caplets, PricingRule.price).
package com.fennerix.openrisk.valuation;

import java.util.Map;

import com.fennerix.openrisk.simulation.PricingRule;
import com.fennerix.openrisk.trading.EnumToolset;

public class ComputedPricingField extends PricingField {

	private final boolean swapRate;
	private final boolean forward;

	ComputedPricingField(String name, PricingScope scope, boolean swapRate) {
		this(name, scope, swapRate, false);
	}

	/** With forward: the priced leg's forward (PricingRule.price). */
	ComputedPricingField(String name, PricingScope scope, boolean swapRate, boolean forward) {
		super(name, scope);
		this.swapRate = swapRate;
		this.forward = forward;
		refresh();
	}

	public void calculate() {
		refresh();
	}

	@Override
	public void refresh() {
		value = forward ? PricingRule.price(scope.deal(), scope.session.getMarket()) : swapRate ? parRate() : scope.pv();
	}

	/** The rate giving a zero present value (of an option's underlying), by secant steps on the rule's value of the deal. */
	private double parRate() {
		Map<String, Object> deal = scope.deal();
		if (PricingRule.isCap(deal, scope.session.getMarket())) {
			return PricingRule.price(deal, scope.session.getMarket()); // a cap's underlying is its caplets: their par rate
		}
		if (deal.get("toolset") instanceof Number && PricingRule.isOption(((Number) deal.get("toolset")).intValue())) {
			deal.put("toolset", EnumToolset.Swap.getValue()); // an option's swap rate is its underlying's
		}
		Object rate = deal.get("rate");
		double r0 = rate == null ? 0.0 : ((Number) rate).doubleValue();
		double r1 = r0 + 1.0;
		deal.put("rate", r0);
		double v0 = PricingRule.pv(deal, scope.session.getMarket());
		for (int i = 0; i < 50 && Math.abs(v0) > 1e-9; i++) {
			deal.put("rate", r1);
			double v1 = PricingRule.pv(deal, scope.session.getMarket());
			if (v1 == v0) {
				break;
			}
			double next = r1 - v1 * (r1 - r0) / (v1 - v0);
			r0 = r1;
			v0 = v1;
			r1 = next;
		}
		return r0;
	}
}
