// Stand-in of the host API: credit/market risk limits - exposure definitions and their facilities
// (tables rsk_exposure_defn and rsk_facility; the limits themselves are rsk_exposure, rsk_limit, rsk_criteria).
package com.fennerix.openrisk.limits;

import java.util.Map;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.staticdata.DataRows;

public class LimitsFactory {

	private final Session session;

	public LimitsFactory(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	public ExposureDefinition getExposureDefinition(String name) {
		Map<String, Object> row = DataRows.first("SELECT exp_defn_id FROM rsk_exposure_defn WHERE defn_name = ?", name);
		if (row == null) {
			throw new OpenRiskException("No exposure definition " + name);
		}
		return new ExposureDefinition(DataRows.asInt(row.get("exp_defn_id")), name);
	}
}
