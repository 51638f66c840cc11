// Stand-in of the host API: a legal entity (party of class 0) with its credit ratings and SIC code.
package com.fennerix.openrisk.staticdata;

import java.util.Map;

public class LegalEntity extends Party {

	public LegalEntity(Map<String, Object> row) {
		super(row);
	}

	/** The rating this entity has from the source (party_credit_rating), or null. */
	public CreditRating getCreditRating(CreditRatingSource source) {
		Map<String, Object> rating = DataRows.first("SELECT r.rating_id, r.rating_name FROM party_credit_rating p JOIN credit_rating r"
				+ " ON r.rating_id = p.rating_id AND r.credit_source_id = p.credit_source_id WHERE p.party_id = ? AND p.credit_source_id = ?", getId(), source.getId());
		return rating == null ? null : new CreditRating(DataRows.asInt(rating.get("rating_id")), (String) rating.get("rating_name"), source);
	}

	/** The internal rating (party.internal_rating), or null. */
	public CreditRating getInternalCreditRating() {
		Map<String, Object> rating = DataRows.first("SELECT rating_id, rating_name FROM credit_rating WHERE rating_id = ?", row.get("internal_rating"));
		return rating == null ? null : new CreditRating(DataRows.asInt(rating.get("rating_id")), (String) rating.get("rating_name"), null);
	}

	/** The SIC code (sic_code), or null. */
	public ReferenceChoice getSICCode() {
		Map<String, Object> code = DataRows.first("SELECT id_number, name FROM sic_code WHERE id_number = ?", row.get("sic_code"));
		return code == null ? null : new ReferenceChoice(DataRows.asInt(code.get("id_number")), (String) code.get("name"));
	}
}
