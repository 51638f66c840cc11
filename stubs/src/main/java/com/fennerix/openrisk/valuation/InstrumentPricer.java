// Stand-in of the host API: the pricer of a deal's instrument, with one leg pricer per leg.
package com.fennerix.openrisk.valuation;

import java.util.ArrayList;
import java.util.List;

import com.fennerix.openrisk.trading.Leg;

public class InstrumentPricer extends Pricer {

	InstrumentPricer(PricingScope scope) {
		super(scope);
	}

	public LegPricer getLegPricer(int index) {
		return new LegPricer(new PricingScope(scope.session, scope.transaction, scope.transaction.getLeg(index), null));
	}

	public List<LegPricer> getLegPricers() {
		List<LegPricer> pricers = new ArrayList<>();
		for (Leg leg : scope.transaction.getLegs()) {
			pricers.add(new LegPricer(new PricingScope(scope.session, scope.transaction, leg, null)));
		}
		return pricers;
	}
}
