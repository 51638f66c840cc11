// Stand-in of the host API: a party (legal entity or business unit) read from the host table party.
package com.fennerix.openrisk.staticdata;

import java.util.Map;

public abstract class Party extends ReferenceObject {

	protected final Map<String, Object> row;

	protected Party(Map<String, Object> row) {
		super(DataRows.asInt(row.get("party_id")), (String) row.get("short_name"));
		this.row = row;
	}

	public boolean isExternal() {
		return DataRows.asInt(row.get("int_ext")) == 1;
	}

	/** The party's group (its first membership in party_group_memb), or null. */
	public ReferenceChoice getGroup() {
		Map<String, Object> group = DataRows.first("SELECT g.id_number, g.name FROM party_group_memb m JOIN party_group g"
				+ " ON g.id_number = m.group_id WHERE m.party_id = ? ORDER BY g.id_number", getId());
		return group == null ? null : new ReferenceChoice(DataRows.asInt(group.get("id_number")), (String) group.get("name"));
	}

	/** A party info field (party_info), by its type name; null when the party has none. */
	public ConstField getConstField(String name) {
		Map<String, Object> info = DataRows.first("SELECT \"VALUE\" FROM party_info WHERE party_id = ? AND type_name = ?", getId(), name);
		return info == null ? null : new ConstField(name, info.get("value"));
	}
}
