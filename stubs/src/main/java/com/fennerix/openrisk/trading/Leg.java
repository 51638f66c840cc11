// Stand-in of the host API: one leg (side) of a deal - a parameter row, with its profiles, option, price band
// and credit default swap details kept in the same row.
package com.fennerix.openrisk.trading;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.staticdata.StaticDataFactory;

public class Leg extends TradingObject {

	private final Transaction parent;
	private final Profiles profiles;

	Leg(Transaction parent, Map<String, Object> row, List<Map<String, Object>> profileRows, StaticDataFactory staticData) {
		super(row, staticData);
		this.parent = parent;
		this.profiles = new Profiles(this, profileRows, staticData);
	}

	public Transaction getParent() {
		return parent;
	}

	public int getLegNumber() {
		return ((Number) row.get("param_seq_num")).intValue();
	}

	public Field getField(EnumLegFieldId id) {
		return field(id);
	}

	public boolean isApplicable(EnumLegFieldId id) {
		return applicable(id);
	}

	public boolean isReadOnly(EnumLegFieldId id) {
		return !applicable(id);
	}

	public int getValueAsInt(EnumLegFieldId id) {
		return intValue(id);
	}

	public double getValueAsDouble(EnumLegFieldId id) {
		return doubleValue(id);
	}

	public String getValueAsString(EnumLegFieldId id) {
		return stringValue(id);
	}

	public Date getValueAsDate(EnumLegFieldId id) {
		return dateValue(id);
	}

	public String getDisplayString(EnumLegFieldId id) {
		return stringValue(id);
	}

	public void setValue(EnumLegFieldId id, String value) {
		field(id).setValue(value);
	}

	public void setValue(EnumLegFieldId id, double value) {
		field(id).setValue(value);
	}

	public void setValue(EnumLegFieldId id, int value) {
		field(id).setValue(value);
	}

	public void setValue(EnumLegFieldId id, Date value) {
		field(id).setValue(value);
	}

	public Profiles getProfiles() {
		return profiles;
	}

	public Profile getProfile(int index) {
		return profiles.get(index);
	}

	/** The leg's option (one, when the leg has an expiration date). */
	public Options getOptions() {
		return new Options(this, staticData);
	}

	public Option getOption(int index) {
		return getOptions().get(index);
	}

	public PriceBand getPriceBand(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("Price band " + index);
		}
		return new PriceBand(row, staticData);
	}

	public CreditDefaultSwap getCreditDefaultSwap() {
		return new CreditDefaultSwap(row, staticData);
	}
}
