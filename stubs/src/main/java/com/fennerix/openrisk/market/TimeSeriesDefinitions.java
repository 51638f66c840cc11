// Stand-in of the host API: the time series definitions (tseries_data_cfg).
package com.fennerix.openrisk.market;

import java.util.Map;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;

public class TimeSeriesDefinitions {

	private final MarketFactory factory;

	TimeSeriesDefinitions(MarketFactory factory) {
		this.factory = factory;
	}

	/** One row per definition: id, name, type (EnumTseriesDataCfgTypes), group and source object id. */
	public Table asTable() {
		Table t = factory.getSession().getTableFactory().createTable("Time Series Definitions");
		t.addColumn("tsd_id", EnumColType.Int);
		t.addColumn("name", EnumColType.String);
		t.addColumn("type", EnumColType.Int);
		t.addColumn("group", EnumColType.Int);
		t.addColumn("src_obj_id", EnumColType.Int);
		for (Map<String, Object> r : MarketDb.rows("SELECT * FROM tseries_data_cfg ORDER BY tsd_id")) {
			int row = t.getRowCount();
			t.addRows(1);
			t.setInt("tsd_id", row, MarketDb.asInt(r.get("tsd_id")));
			t.setString("name", row, MarketDb.asString(r.get("name")));
			t.setInt("type", row, MarketDb.asInt(r.get("type")));
			t.setInt("group", row, MarketDb.asInt(r.get("cfg_group")));
			t.setInt("src_obj_id", row, MarketDb.asInt(r.get("src_obj_id")));
		}
		return t;
	}
}
