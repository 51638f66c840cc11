// Stand-in of the host API (stand-in internal, not a host class): historical simulation. When a scenario's
// Monte Carlo VaR attribute RiskInpModSrce (id 11) is "Historical Returns", its Monte Carlo trials are the
// returns (tseries_analysis_hist_data) saved by the time series analyzer that HistSimDataset (id 18) names:
// one trial per save date, in date order. Its risk factors are the index grid points with a series (tseries_data_cfg
// index_id, row_gpt_id), named "<index name>|<grid point name>"; a trial's move of a factor is that date's return
// (0 where none is saved), which Revaluation applies as input times exp(return) (the returns are log returns).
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

	/** The dataset's risk factor names (moves: the per trial moves, save dates in order, a column per factor). */
	static List<String> moves(Market market, String dataset, List<double[]> moves) {
		Map<Integer, Map<String, Double>> byDate = new TreeMap<Integer, Map<String, Double>>();
		List<String> factors = new ArrayList<String>();
		for (Map<String, Object> r : MarketDb.rows("SELECT h.save_date, c.index_id, c.row_gpt_id, h.returns FROM tseries_analysis_hist_data h"
				+ " JOIN tseries_analysis_cfg a ON a.tsa_id = h.tsa_id JOIN tseries_data_cfg c ON c.tsd_id = h.tsd_id WHERE a.tsa_name = ? ORDER BY c.tsd_id", dataset)) {
			Index i = market.getIndex(MarketDb.asInt(r.get("index_id")));
			String factor = i.getName() + "|" + i.getGridPoints().getGridPoint(MarketDb.asInt(r.get("row_gpt_id"))).getName();
			if (!factors.contains(factor)) {
				factors.add(factor);
			}
			byDate.computeIfAbsent(MarketDb.asInt(r.get("save_date")), k -> new java.util.HashMap<String, Double>()).put(factor, MarketDb.asDouble(r.get("returns")));
		}
		if (byDate.isEmpty()) {
			throw new OpenRiskException("No historical returns saved for " + dataset);
		}
		for (Map<String, Double> day : byDate.values()) {
			moves.add(factors.stream().mapToDouble(f -> day.getOrDefault(f, 0.0)).toArray());
		}
		return factors;
	}
}
