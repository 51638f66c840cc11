// Stand-in of the host API: a time series of the saved points (tseries_data) of the time series definitions
// (tseries_data_cfg) on a VaR definition's indexes, sampled every sampleFrequency days from the start to the
// end date.
package com.fennerix.openrisk.market;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class TimeSeries {

	private VaRDefinition varDefinition;
	private int sampleFrequency = 1;
	private Date startDate, endDate;
	private EnumTseriesMissingDataTypes missingValuesMethod = EnumTseriesMissingDataTypes.Previous;
	/** Per time series definition (tsd_id), the sampled points by date (null where none was saved). */
	private final Map<Integer, TreeMap<Date, Double>> data = new LinkedHashMap<Integer, TreeMap<Date, Double>>();

	TimeSeries(VaRDefinition varDefinition) {
		this.varDefinition = varDefinition;
	}

	public VaRDefinition getVaRDefinition() {
		return varDefinition;
	}

	public void setVaRDefinition(VaRDefinition varDefinition) {
		this.varDefinition = varDefinition;
	}

	public int getSampleFrequency() {
		return sampleFrequency;
	}

	public void setSampleFrequency(int sampleFrequency) {
		this.sampleFrequency = Math.max(1, sampleFrequency);
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public EnumTseriesMissingDataTypes getMissingValuesMethod() {
		return missingValuesMethod;
	}

	public Map<Integer, TreeMap<Date, Double>> getData() {
		return data;
	}

	/** Reads the points of the series on the definition's indexes at each sample date. */
	public void getHistoricalData(int frequency, Date start, Date end) {
		data.clear();
		for (VaRDataSet ds : varDefinition.getIndexDataSets()) {
			for (Map<String, Object> cfg : MarketDb.rows("SELECT tsd_id FROM tseries_data_cfg WHERE index_id = ? ORDER BY tsd_id", ds.getElement().getId())) {
				int tsdId = MarketDb.asInt(cfg.get("tsd_id"));
				Map<Date, Double> points = new TreeMap<Date, Double>();
				for (Map<String, Object> r : MarketDb.rows("SELECT save_date, tseries_value FROM tseries_data WHERE tsd_id = ? AND save_date BETWEEN ? AND ? ORDER BY save_date",
						tsdId, start, end)) {
					points.put(new Date(((Date) r.get("save_date")).getTime()), MarketDb.asDouble(r.get("tseries_value")));
				}
				TreeMap<Date, Double> sampled = new TreeMap<Date, Double>();
				Calendar c = Calendar.getInstance();
				c.setTime(start);
				while (!c.getTime().after(end)) {
					sampled.put(c.getTime(), points.get(c.getTime()));
					c.add(Calendar.DAY_OF_MONTH, Math.max(1, frequency));
				}
				data.put(tsdId, sampled);
			}
		}
	}

	/** Previous: a missing price takes the one before; Interpolate: linear between neighbours; None: dropped. */
	public void fillMissingValues(EnumTseriesMissingDataTypes method) {
		missingValuesMethod = method;
		for (TreeMap<Date, Double> series : data.values()) {
			for (Date d : series.keySet().toArray(new Date[0])) {
				if (series.get(d) != null) {
					continue;
				}
				Map.Entry<Date, Double> lo = known(series.headMap(d, false).descendingMap());
				Map.Entry<Date, Double> hi = known(series.tailMap(d, false));
				if (method == EnumTseriesMissingDataTypes.Previous && lo != null) {
					series.put(d, lo.getValue());
				} else if (method == EnumTseriesMissingDataTypes.Interpolate && lo != null && hi != null) {
					double w = (d.getTime() - lo.getKey().getTime()) / (double) (hi.getKey().getTime() - lo.getKey().getTime());
					series.put(d, lo.getValue() + w * (hi.getValue() - lo.getValue()));
				} else {
					series.remove(d);
				}
			}
		}
	}

	private static Map.Entry<Date, Double> known(Map<Date, Double> m) {
		for (Map.Entry<Date, Double> e : m.entrySet()) {
			if (e.getValue() != null) {
				return e;
			}
		}
		return null;
	}

	void setMissingValuesMethod(EnumTseriesMissingDataTypes method) {
		missingValuesMethod = method;
	}
}
