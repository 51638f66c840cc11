// Stand-in internal (not a host class): what a pricer prices - a deal, or one leg or profile of it - and the
// deal row handed to the host's pricing rule (com.fennerix.openrisk.simulation.PricingRule).
package com.fennerix.openrisk.valuation;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.simulation.PricingRule;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Profile;
import com.fennerix.openrisk.trading.Transaction;

class PricingScope {

	final Session session;
	final Transaction transaction;
	final Leg leg;
	final Profile profile;

	PricingScope(Session session, Transaction transaction, Leg leg, Profile profile) {
		this.session = session;
		this.transaction = transaction;
		this.leg = leg;
		this.profile = profile;
	}

	/** The row of the priced leg (the deal's first leg for a deal), else of the deal. */
	Map<String, Object> legRow() {
		Leg priced = leg != null ? leg : transaction.getLegCount() > 0 ? transaction.getLeg(0) : null;
		return priced != null ? priced.getRow() : transaction.getRow();
	}

	/**
	 * The deal row the rule prices: the deal's ab_tran values; for a leg (or the deal's first leg) its dates,
	 * currency and indexes, its rate plus float spread, strike, put/call, tranche terms and a volatility set on it, and the
	 * deal's last leg's rate_bps; for a profile its notional.
	 */
	Map<String, Object> deal() {
		Map<String, Object> deal = new LinkedHashMap<>(transaction.getRow());
		Leg priced = leg != null ? leg : transaction.getLegCount() > 0 ? transaction.getLeg(0) : null;
		if (priced != null) {
			Map<String, Object> values = priced.getRow();
			overlay(deal, "start_date", values.get("start_date"));
			overlay(deal, "maturity_date", values.get("mat_date"));
			overlay(deal, "currency", values.get("currency"));
			overlay(deal, "proj_index", values.get("proj_index"));
			overlay(deal, "disc_index", values.get("disc_index"));
			overlay(deal, "volatility", values.get("volatility"));
			overlay(deal, "strike", values.get("strike"));
			overlay(deal, "put_call", values.get("put_call"));
			for (String tranche : new String[] { "attach_point", "detach_point", "risky_disc_index", "recovery_index" }) {
				overlay(deal, tranche, values.get(tranche));
			}
			overlay(deal, "rate_bps", transaction.getLeg(transaction.getLegCount() - 1).getRow().get("rate_bps"));
			if (values.get("rate") != null) {
				Object spread = values.get("float_spd");
				deal.put("rate", ((Number) values.get("rate")).doubleValue() + (spread == null ? 0.0 : ((Number) spread).doubleValue()));
			}
		}
		if (profile != null) {
			overlay(deal, "position", profile.getRow().get("notnl"));
			overlay(deal, "rate", profile.getRow().get("rate"));
		}
		return deal;
	}

	private static void overlay(Map<String, Object> deal, String key, Object value) {
		if (value != null) {
			deal.put(key, value);
		}
	}

	double pv() {
		return PricingRule.pv(deal(), session.getMarket());
	}
}
