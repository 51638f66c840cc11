// Stand-in of the host API: the session's way to the market (one Market per factory), closing dataset
// types, VaR definitions and time series.
package com.fennerix.openrisk.market;

import java.util.Date;
import java.util.Map;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;

public class MarketFactory {

	private final Session session;

	public MarketFactory(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	/** The session's market. */
	public Market getMarket() {
		return session.getMarket();
	}

	public ClosingDatasetType getClosingDatasetType(int id) {
		Map<String, Object> r = MarketDb.row("SELECT * FROM closing_dataset_type WHERE id_number = ?", id);
		if (r == null) {
			throw new OpenRiskException("No closing dataset type " + id);
		}
		return new ClosingDatasetType(id, MarketDb.asString(r.get("name")));
	}

	/** The closing dataset type named "Closing". */
	public ClosingDatasetType getDefaultClosingDatasetType() {
		Map<String, Object> r = MarketDb.row("SELECT id_number FROM closing_dataset_type WHERE name = 'Closing'");
		if (r == null) {
			throw new OpenRiskException("No default closing dataset type");
		}
		return getClosingDatasetType(MarketDb.asInt(r.get("id_number")));
	}

	public VaRDefinition retrieveVaRDefinition(int id) {
		Map<String, Object> r = MarketDb.row("SELECT * FROM var_def WHERE var_def_id = ?", id);
		if (r == null) {
			throw new OpenRiskException("No VaR definition " + id);
		}
		return new VaRDefinition(getMarket(), id, MarketDb.asString(r.get("var_def_name")));
	}

	public VaRDefinition retrieveVaRDefinition(String name) {
		Map<String, Object> r = MarketDb.row("SELECT var_def_id FROM var_def WHERE var_def_name = ?", name);
		if (r == null) {
			throw new OpenRiskException("No VaR definition " + name);
		}
		return retrieveVaRDefinition(MarketDb.asInt(r.get("var_def_id")));
	}

	public ReferenceChoices retrieveVaRDefinitions() {
		ReferenceChoices c = new ReferenceChoices();
		for (Map<String, Object> r : MarketDb.rows("SELECT var_def_id, var_def_name FROM var_def ORDER BY var_def_name")) {
			c.add(MarketDb.asInt(r.get("var_def_id")), MarketDb.asString(r.get("var_def_name")));
		}
		return c;
	}

	public TimeSeries createTimeSeriesByVaRDefinition(VaRDefinition varDefinition) {
		return new TimeSeries(varDefinition);
	}

	public TimeSeriesAnalyzers getTimeSeriesAnalyzers() {
		return new TimeSeriesAnalyzers(this);
	}

	/** The time series definitions (tseries_data_cfg). */
	public TimeSeriesDefinitions getTimeSeriesDefinitions() {
		return new TimeSeriesDefinitions(this);
	}

	/** The saved time series points (tseries_data) saved between the dates, with their series' name. */
	public Table getTimeSeriesData(Date from, Date to) {
		Table t = session.getTableFactory().createTable("Time Series Data");
		t.addColumn("tsd_id", EnumColType.Int);
		t.addColumn("name", EnumColType.String);
		t.addColumn("save_date", EnumColType.Int);
		t.addColumn("value_date", EnumColType.Int);
		t.addColumn("value", EnumColType.Double);
		int jdFrom = session.getCalendarFactory().getJulianDate(from), jdTo = session.getCalendarFactory().getJulianDate(to);
		for (Map<String, Object> r : MarketDb.rows("SELECT d.tsd_id, c.name, d.save_date_jd, d.value_date_jd, d.tseries_value FROM tseries_data d JOIN tseries_data_cfg c ON c.tsd_id = d.tsd_id "
				+ "WHERE d.save_date_jd BETWEEN ? AND ? ORDER BY d.tsd_id, d.save_date_jd", jdFrom, jdTo)) {
			int row = t.getRowCount();
			t.addRows(1);
			t.setInt("tsd_id", row, MarketDb.asInt(r.get("tsd_id")));
			t.setString("name", row, MarketDb.asString(r.get("name")));
			t.setInt("save_date", row, MarketDb.asInt(r.get("save_date_jd")));
			t.setInt("value_date", row, MarketDb.asInt(r.get("value_date_jd")));
			t.setDouble("value", row, MarketDb.asDouble(r.get("tseries_value")));
		}
		return t;
	}
}
