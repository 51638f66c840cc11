// Stand-in of the host API: the results of a simulation run, one RevalResults per scenario.
package com.fennerix.openrisk.simulation;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.staticdata.Portfolio;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Disposable;

public class SimResults implements Iterable<RevalResults>, Disposable {

	private final Market market;
	private final List<RevalResults> results = new ArrayList<RevalResults>();
	private final List<String> messages = new ArrayList<String>();
	private final Date businessDate;
	private Portfolio portfolio;
	private RevalType revalType = new RevalType(EnumSimulationRunType.Gen);

	SimResults(Market market, Date businessDate) {
		this.market = market;
		this.businessDate = businessDate;
	}

	void add(RevalResults r) {
		results.add(r);
	}

	void addMessage(String message) {
		messages.add(message);
	}

	void setSaved(Portfolio portfolio, RevalType revalType) {
		this.portfolio = portfolio;
		this.revalType = revalType;
	}

	public int getCount() {
		return results.size();
	}

	public RevalResults get(int index) {
		return results.get(index);
	}

	public RevalResults getItem(int index) {
		return results.get(index);
	}

	public Iterator<RevalResults> iterator() {
		return results.iterator();
	}

	public Date getBusinessDate() {
		return businessDate;
	}

	/** The portfolio of a saved run (null for a run of this session). */
	public Portfolio getPortfolio() {
		return portfolio;
	}

	public RevalType getRevalType() {
		return revalType;
	}

	/** The messages of the run (a deal that could not be valued, ...). */
	public Table getMessageTable() {
		Table t = market.newTable("Messages");
		t.addColumn("message", EnumColType.String);
		for (String m : messages) {
			int r = t.getRowCount();
			t.addRows(1);
			t.setString("message", r, m);
		}
		return t;
	}

	/** Every scenario's Tran results, one row per scenario, deal and result type. */
	public Table asTable() {
		Table t = market.newTable("Sim Results");
		RevalResults.addColumns(t);
		for (RevalResults r : results) {
			r.asTable(t);
		}
		return t;
	}

	public void dispose() {
		for (RevalResults r : results) {
			r.dispose();
		}
		results.clear();
	}
}
