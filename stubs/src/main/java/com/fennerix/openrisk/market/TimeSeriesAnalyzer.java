// Stand-in of the host API: a named analysis of a time series (tseries_analysis_cfg); its returns are
// the log returns of each series (tsd_id) over returnsInterval samples, saved to tseries_analysis_hist_data.
package com.fennerix.openrisk.market;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TimeSeriesAnalyzer {

	private final MarketFactory factory;
	private int id;
	private final String name;
	private TimeSeries timeSeries;
	private boolean historicalSimulation;
	private int returnsInterval = 1;

	TimeSeriesAnalyzer(MarketFactory factory, int id, String name) {
		this.factory = factory;
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getReturnsInterval() {
		return returnsInterval;
	}

	void setReturnsInterval(int returnsInterval) {
		this.returnsInterval = Math.max(1, returnsInterval);
	}

	public TimeSeries getTimeSeries() {
		return timeSeries;
	}

	public void setTimeSeries(TimeSeries timeSeries) {
		this.timeSeries = timeSeries;
	}

	public void setHistoricalSimulationDatasetEnabled(boolean enabled) {
		historicalSimulation = enabled;
	}

	public void save() {
		if (id == 0) {
			id = MarketDb.nextId("tseries_analysis_cfg", "tsa_id");
		}
		MarketDb.update("DELETE FROM tseries_analysis_cfg WHERE tsa_id = ?", id);
		TimeSeries ts = timeSeries;
		MarketDb.update("INSERT INTO tseries_analysis_cfg (tsa_id, tsa_name, var_def_id, sample_frequency, start_date, end_date, missing_method, gen_hist_sim, returns_interval) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				id, name, ts == null || ts.getVaRDefinition() == null ? 0 : ts.getVaRDefinition().getId(), ts == null ? 1 : ts.getSampleFrequency(),
				ts == null ? null : ts.getStartDate(), ts == null ? null : ts.getEndDate(), ts == null ? 0 : ts.getMissingValuesMethod().getValue(),
				historicalSimulation ? 1 : 0, returnsInterval);
	}

	/** The returns of the series (the missing-value method is the series' own, already applied). */
	public Returns calculateReturns(int missingValuesMethod) {
		Returns r = new Returns();
		if (timeSeries == null) {
			return r;
		}
		for (Map.Entry<Integer, TreeMap<Date, Double>> e : timeSeries.getData().entrySet()) {
			List<Map.Entry<Date, Double>> points = new ArrayList<Map.Entry<Date, Double>>(e.getValue().entrySet());
			for (int i = returnsInterval; i < points.size(); i++) {
				Double now = points.get(i).getValue(), then = points.get(i - returnsInterval).getValue();
				if (now != null && then != null && then != 0.0) {
					r.rows.add(new Object[] { e.getKey(), points.get(i).getKey(), Math.log(now / then) });
				}
			}
		}
		return r;
	}

	/** Calculated returns: (series id = tsd_id, date, return). */
	public class Returns {
		private final List<Object[]> rows = new ArrayList<Object[]>();

		public void saveData() {
			MarketDb.update("DELETE FROM tseries_analysis_hist_data WHERE tsa_id = ?", id);
			for (Object[] row : rows) {
				MarketDb.update("INSERT INTO tseries_analysis_hist_data (tsa_id, tsd_id, save_date, returns) VALUES (?, ?, ?, ?)", id, row[0],
						factory.getSession().getCalendarFactory().getJulianDate((Date) row[1]), row[2]);
			}
		}
	}
}
