// Stand-in of the host API: a business unit (party of class 1) belonging to a default legal entity.
package com.fennerix.openrisk.staticdata;

import java.util.Map;

public class BusinessUnit extends Party {

	public BusinessUnit(Map<String, Object> row) {
		super(row);
	}

	public LegalEntity getDefaultLegalEntity() {
		Map<String, Object> entity = DataRows.first("SELECT * FROM party WHERE party_id = ?", row.get("default_lentity"));
		return entity == null ? null : new LegalEntity(entity);
	}
}
