// Stand-in of the host API: a revaluation of a set of transactions on the session market (no scenario).
package com.fennerix.openrisk.simulation;

import java.util.ArrayList;
import java.util.List;

import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.openrisk.utility.Disposable;

public class RevalSession implements Disposable {

	private final SimulationFactory factory;
	private final Transactions transactions;
	private final List<Integer> tranNums = new ArrayList<Integer>();

	RevalSession(SimulationFactory factory, Transactions transactions) {
		this.factory = factory;
		this.transactions = transactions;
		for (Transaction t : transactions) {
			tranNums.add(t.getTransactionId());
		}
	}

	public Transactions getTransactions() {
		return transactions;
	}

	public void addTransaction(Transaction transaction) {
		tranNums.add(transaction.getTransactionId());
	}

	public void removeTransaction(int tranNum) {
		tranNums.remove(Integer.valueOf(tranNum));
	}

	/** Nothing to derive: the stand-in's volatilities are read from their inputs when a deal is valued. */
	public void calcVolatilities() {
	}

	public RevalResults calcResults(ResultTypes types) {
		Revaluation reval = new Revaluation(factory.getSession().getMarketFactory().getMarket(), Revaluation.deals(tranNums), null, 0);
		return reval.run(types, 0, "Base");
	}

	public void dispose() {
		tranNums.clear();
	}
}
