// Stand-in of the host API: the saved time series analyzers (tseries_analysis_cfg).
package com.fennerix.openrisk.market;

import java.util.Map;

public class TimeSeriesAnalyzers {

	private final MarketFactory factory;

	TimeSeriesAnalyzers(MarketFactory factory) {
		this.factory = factory;
	}

	public TimeSeriesAnalyzer findAnalyzer(String name) {
		return load(MarketDb.row("SELECT * FROM tseries_analysis_cfg WHERE tsa_name = ?", name));
	}

	public TimeSeriesAnalyzer findAnalyzer(int id) {
		return load(MarketDb.row("SELECT * FROM tseries_analysis_cfg WHERE tsa_id = ?", id));
	}

	public TimeSeriesAnalyzer createAnalyzer(String name) {
		return new TimeSeriesAnalyzer(factory, 0, name);
	}

	private TimeSeriesAnalyzer load(Map<String, Object> r) {
		if (r == null) {
			return null;
		}
		TimeSeriesAnalyzer a = new TimeSeriesAnalyzer(factory, MarketDb.asInt(r.get("tsa_id")), MarketDb.asString(r.get("tsa_name")));
		a.setReturnsInterval(MarketDb.asInt(r.get("returns_interval")));
		a.setHistoricalSimulationDatasetEnabled(MarketDb.asInt(r.get("gen_hist_sim")) == 1);
		int varDef = MarketDb.asInt(r.get("var_def_id"));
		if (varDef != 0) {
			TimeSeries ts = factory.createTimeSeriesByVaRDefinition(factory.retrieveVaRDefinition(varDef));
			ts.setSampleFrequency(MarketDb.asInt(r.get("sample_frequency")));
			ts.setStartDate(MarketDb.asDate(r.get("start_date")));
			ts.setEndDate(MarketDb.asDate(r.get("end_date")));
			ts.setMissingValuesMethod(EnumTseriesMissingDataTypes.retrieve(MarketDb.asInt(r.get("missing_method"))));
			a.setTimeSeries(ts);
		}
		return a;
	}
}
