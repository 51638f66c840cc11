// Stand-in of the host API: the pricer of one profile (period) of a leg.
package com.fennerix.openrisk.valuation;

public class ProfilePricer extends Pricer {

	ProfilePricer(PricingScope scope) {
		super(scope);
	}
}
