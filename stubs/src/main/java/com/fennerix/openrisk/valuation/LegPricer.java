// Stand-in of the host API: the pricer of one leg, with one profile pricer per profile.
package com.fennerix.openrisk.valuation;

import java.util.ArrayList;
import java.util.List;

import com.fennerix.openrisk.trading.Profile;

public class LegPricer extends Pricer {

	LegPricer(PricingScope scope) {
		super(scope);
	}

	public ProfilePricer getProfilePricer(int index) {
		return new ProfilePricer(new PricingScope(scope.session, scope.transaction, scope.leg, scope.leg.getProfile(index)));
	}

	public List<ProfilePricer> getProfilePricers() {
		List<ProfilePricer> pricers = new ArrayList<>();
		for (Profile profile : scope.leg.getProfiles()) {
			pricers.add(new ProfilePricer(new PricingScope(scope.session, scope.transaction, scope.leg, profile)));
		}
		return pricers;
	}
}
