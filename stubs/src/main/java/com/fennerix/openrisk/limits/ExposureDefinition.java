// Stand-in of the host API: an exposure definition and its facilities.
package com.fennerix.openrisk.limits;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.staticdata.DataRows;

public class ExposureDefinition {

	private final int id;
	private final String name;

	ExposureDefinition(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ExposureFacility[] getFacilities() {
		List<ExposureFacility> facilities = new ArrayList<>();
		for (Map<String, Object> row : DataRows.query("SELECT facility_id, facility_number FROM rsk_facility WHERE exp_defn_id = ? ORDER BY facility_id", id)) {
			facilities.add(new ExposureFacility(DataRows.asInt(row.get("facility_id")), String.valueOf(row.get("facility_number"))));
		}
		return facilities.toArray(new ExposureFacility[0]);
	}
}
