/*
 * Links a TimeSeriesData record to the market's time series analyzers, each of which holds one
 * time series under the record's name. saveTimeSeries finds or creates the series and its
 * analyzer, loads history over the requested window, fills gaps, saves the analyzer and then
 * stores calculated returns. getTimeSeries does the reverse: it finds the series and copies it
 * into a new record. findTimeSeries and TSAExists both look the name up in the market's analyzer
 * collection.
 */
package com.fennerix.risk.util;

import com.fennerix.openrisk.market.EnumTseriesMissingDataTypes;
import com.fennerix.openrisk.market.TimeSeries;
import com.fennerix.openrisk.market.TimeSeriesAnalyzer;
import com.fennerix.openrisk.market.TimeSeriesAnalyzers;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.risk.service.ObjectFactory;
import com.fennerix.risk.service.TimeSeriesData;

public class TSAUtilities {
	public static void saveTimeSeries(TimeSeriesData tsData) {

		TimeSeries ts = findTimeSeries(tsData.getName());
		// The VaR definition is looked up before branching, so a new series is created from it and
		// an existing series is re-pointed at it.
		VaRDefinition varDef = RiskConstants.getMarket().retrieveVaRDefinition(tsData.getVaRDefinitionName());
		if (ts == null) {

			ts = RiskConstants.getMarket().createTimeSeriesByVaRDefinition(varDef);
		} else {
			ts.setVaRDefinition(varDef);
		}

		ts.setSampleFrequency(tsData.getSampleFrequency());
		ts.setStartDate(tsData.getStartDate());
		ts.setEndDate(tsData.getEndDate());

		// History is fetched with the frequency and dates just set, so the three setters must run
		// first. Missing values are filled afterwards, on the loaded data.
		ts.getHistoricalData(ts.getSampleFrequency(), ts.getStartDate(), ts.getEndDate());

		ts.fillMissingValues(EnumTseriesMissingDataTypes.retrieve(tsData.getMissingValuesMethod()));

		TimeSeriesAnalyzers tsas = RiskConstants.getMarket().getTimeSeriesAnalyzers();
		TimeSeriesAnalyzer tsa = tsas.findAnalyzer(tsData.getName());
		if (tsa == null) {
			tsa = RiskConstants.getMarket().getTimeSeriesAnalyzers().createAnalyzer(tsData.getName());
		}
		tsa.setTimeSeries(ts);
		tsa.setHistoricalSimulationDatasetEnabled(true);
		tsa.save();

		// A failure while calculating returns is only printed. The analyzer is already saved by
		// then, so the series stays stored without returns.
		try {
			tsa.calculateReturns(tsData.getMissingValuesMethod()).saveData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static TimeSeriesData getTimeSeries(String timeSeriesName) {
		TimeSeries ts = findTimeSeries(timeSeriesName);
		if (ts == null) {
			return null;
		}
		return copyTimeSeries(ts, timeSeriesName);
	}

	public static TimeSeries findTimeSeries(String timeSeriesName) {
		TimeSeriesAnalyzers tsas = RiskConstants.getMarket().getTimeSeriesAnalyzers();

		if (tsas != null) {
			TimeSeriesAnalyzer tsa = tsas.findAnalyzer(timeSeriesName);
			if (tsa != null) {
				return tsa.getTimeSeries();
			}
		}
		return null;
	}

	public static boolean TSAExists(String timeSeriesName) {
		TimeSeriesAnalyzers tsas = RiskConstants.getMarket().getTimeSeriesAnalyzers();
		if (tsas != null) {
			TimeSeriesAnalyzer tsa = tsas.findAnalyzer(timeSeriesName);
			return (tsa != null);
		}
		return false;
	}

	/**
	 * Always returns a new record. Count is fixed at 1, and a series with no VaR definition
	 * reports its definition name as "N/A".
	 */
	private static TimeSeriesData copyTimeSeries(TimeSeries ts, String timeSeriesName) {
		TimeSeriesData tts = null;
		ObjectFactory fact = new ObjectFactory();
		tts = fact.createTimeSeriesData();
		tts.setName(timeSeriesName);
		if (ts != null) {
			VaRDefinition varDef = ts.getVaRDefinition();
			tts.setVaRDefinitionName(varDef != null ? varDef.getName() : "N/A");
			tts.setStartDate(ts.getStartDate());
			tts.setEndDate(ts.getEndDate());
			tts.setSampleFrequency(ts.getSampleFrequency());
			tts.setCount(1);
			tts.setMissingValuesMethod(ts.getMissingValuesMethod().getValue());
		}
		return tts;
	}
}
