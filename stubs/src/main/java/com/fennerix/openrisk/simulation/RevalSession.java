// Stand-in of the host API: a revaluation of a set of transactions on the session market (no scenario).
package com.fennerix.openrisk.simulation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.openrisk.utility.Disposable;

public class RevalSession implements Disposable {

	private final SimulationFactory factory;
	private final Transactions transactions;
	private final List<Integer> tranNums = new ArrayList<Integer>();
	private final Map<Integer, Transaction> added = new LinkedHashMap<Integer, Transaction>();

	RevalSession(SimulationFactory factory, Transactions transactions) {
		this.factory = factory;
		this.transactions = transactions;
		for (Transaction t : transactions) {
			tranNums.add(t.getTransactionId());
		}
	}

	/** The session's transactions: those it was made with and those added, less those removed. */
	public Transactions getTransactions() {
		Transactions current = factory.getSession().getTradingFactory().createTransactions();
		for (Transaction t : transactions) {
			if (tranNums.contains(t.getTransactionId()) && !added.containsKey(t.getTransactionId())) {
				current.add(t);
			}
		}
		for (Transaction t : added.values()) {
			current.add(t);
		}
		return current;
	}

	/** An added deal is valued as it is held (its fields and its first leg's start, maturity, strike, put/call), not as saved. */
	public void addTransaction(Transaction transaction) {
		tranNums.add(transaction.getTransactionId());
		added.put(transaction.getTransactionId(), transaction);
	}

	public void removeTransaction(int tranNum) {
		tranNums.remove(Integer.valueOf(tranNum));
		added.remove(tranNum);
	}

	/** Nothing to derive: the stand-in's volatilities are read from their inputs when a deal is valued. */
	public void calcVolatilities() {
	}

	public RevalResults calcResults(ResultTypes types) {
		List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
		for (int t : tranNums) {
			deals.addAll(added.containsKey(t) ? Collections.singletonList(held(added.get(t))) : Revaluation.deals(Collections.singletonList(t)));
		}
		Revaluation reval = new Revaluation(factory.getSession().getMarketFactory().getMarket(), deals, null, 0);
		return reval.run(types, 0, "Base");
	}

	/** The deal's row with its first leg's start, maturity, strike, put/call and tranche terms where set, its last leg's rate_bps. */
	private static Map<String, Object> held(Transaction t) {
		Map<String, Object> deal = new LinkedHashMap<String, Object>(t.getRow());
		Map<String, Object> leg = t.getLegCount() > 0 ? t.getLeg(0).getRow() : Collections.<String, Object>emptyMap();
		String[][] names = { { "start_date", "start_date" }, { "mat_date", "maturity_date" }, { "strike", "strike" }, { "put_call", "put_call" }, { "attach_point", "attach_point" },
				{ "detach_point", "detach_point" }, { "risky_disc_index", "risky_disc_index" }, { "recovery_index", "recovery_index" } };
		for (String[] n : names) {
			if (leg.get(n[0]) != null) {
				deal.put(n[1], leg.get(n[0]));
			}
		}
		if (t.getLegCount() > 0 && t.getLeg(t.getLegCount() - 1).getRow().get("rate_bps") != null) {
			deal.put("rate_bps", t.getLeg(t.getLegCount() - 1).getRow().get("rate_bps"));
		}
		return deal;
	}

	public void dispose() {
		added.clear();
		tranNums.clear();
	}
}
