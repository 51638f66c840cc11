// Stand-in of the host API (stand-in internal, not a host class): historical simulation. When a scenario's
// Monte Carlo VaR attribute RiskInpModSrce (id 11) is "Historical Returns", its Monte Carlo trials are the
// returns (tseries_analysis_hist_data) saved by the time series analyzer that HistSimDataset (id 18) names:
// one trial per save date, in date order. In a trial each index grid point with a series (tseries_data_cfg
// index_id, row_gpt_id) takes its input times exp(return) (the returns are log returns), the other inputs
// stay, and the deals are valued by PricingRule on that market.
package com.fennerix.openrisk.simulation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.market.MarketDb;

final class HistoricalSimulation {

	private HistoricalSimulation() {
	}

	/** The dataset the scenario's trials come from, or null when they are random draws. */
	static String dataset(Scenario s) {
		String source = "", dataset = null;
		for (ConfigurationField f : s.getConfigurationFields(EnumConfiguration.Result, "Monte Carlo VaR Attributes")) {
			source = f.getId() == 11 ? f.getValueAsString() : source;
			dataset = f.getId() == 18 ? f.getValueAsString() : dataset;
		}
		return source.equals("Historical Returns") ? dataset : null;
	}

	/** Per trial (save date, in order) the value of each deal on the market moved by that date's returns. */
	static double[][] trials(Market market, List<Map<String, Object>> deals, String dataset) {
		Map<Integer, List<Map<String, Object>>> byDate = new TreeMap<Integer, List<Map<String, Object>>>();
		for (Map<String, Object> r : MarketDb.rows("SELECT h.save_date, c.index_id, c.row_gpt_id, h.returns FROM tseries_analysis_hist_data h"
				+ " JOIN tseries_analysis_cfg a ON a.tsa_id = h.tsa_id JOIN tseries_data_cfg c ON c.tsd_id = h.tsd_id WHERE a.tsa_name = ?", dataset)) {
			byDate.computeIfAbsent(MarketDb.asInt(r.get("save_date")), k -> new ArrayList<Map<String, Object>>()).add(r);
		}
		if (byDate.isEmpty()) {
			throw new OpenRiskException("No historical returns saved for " + dataset);
		}
		double[][] mtm = new double[byDate.size()][deals.size()];
		int k = 0;
		for (List<Map<String, Object>> returns : byDate.values()) {
			Market m = market.copy();
			for (Map<String, Object> r : returns) {
				Index i = m.getIndex(MarketDb.asInt(r.get("index_id")));
				int gpt = MarketDb.asInt(r.get("row_gpt_id"));
				i.setValue(gpt, i.getValue(gpt) * Math.exp(MarketDb.asDouble(r.get("returns"))));
			}
			for (int d = 0; d < deals.size(); d++) {
				mtm[k][d] = PricingRule.pv(deals.get(d), m);
			}
			k++;
		}
		return mtm;
	}
}
