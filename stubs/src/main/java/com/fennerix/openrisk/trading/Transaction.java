// Stand-in of the host API: a deal - its ab_tran row (with its header columns) and its legs (parameter rows).
package com.fennerix.openrisk.trading;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.staticdata.StaticDataFactory;

public class Transaction extends TradingObject {

	private final List<Leg> legs = new ArrayList<>();

	Transaction(Map<String, Object> row, List<Map<String, Object>> legRows, List<List<Map<String, Object>>> profileRows,
			StaticDataFactory staticData) {
		super(row, staticData);
		for (int i = 0; i < legRows.size(); i++) {
			legs.add(new Leg(this, legRows.get(i), profileRows.get(i), staticData));
		}
	}

	public int getTransactionId() {
		return row.get("tran_num") == null ? 0 : ((Number) row.get("tran_num")).intValue();
	}

	public int getDealTrackingId() {
		return intValue(EnumTransactionFieldId.DealTrackingId);
	}

	public EnumToolset getToolset() {
		return EnumToolset.retrieve(intValue(EnumTransactionFieldId.Toolset));
	}

	public boolean isUnique() {
		return ((Number) row.getOrDefault("ins_class", 0)).intValue() == EnumInsClass.Unique.getValue();
	}

	public Field getField(EnumTransactionFieldId id) {
		return field(id);
	}

	/** A transaction info field (ab_tran_info_view), by its type name. */
	public Field getField(String name) {
		String column = "info:" + name;
		if (!row.containsKey(column)) {
			Map<String, Object> info = com.fennerix.openrisk.staticdata.DataRows.first(
					"SELECT \"VALUE\" FROM ab_tran_info_view WHERE tran_num = ? AND type_name = ?", row.get("tran_num"), name);
			row.put(column, info == null ? null : info.get("value"));
		}
		return new Field(name, row, column, null, staticData);
	}

	public boolean isApplicable(EnumTransactionFieldId id) {
		return applicable(id);
	}

	public int getValueAsInt(EnumTransactionFieldId id) {
		return intValue(id);
	}

	public double getValueAsDouble(EnumTransactionFieldId id) {
		return doubleValue(id);
	}

	public String getValueAsString(EnumTransactionFieldId id) {
		return stringValue(id);
	}

	public Date getValueAsDate(EnumTransactionFieldId id) {
		return dateValue(id);
	}

	public String getDisplayString(EnumTransactionFieldId id) {
		return stringValue(id);
	}

	public void setValue(EnumTransactionFieldId id, String value) {
		field(id).setValue(value);
	}

	public void setValue(EnumTransactionFieldId id, double value) {
		field(id).setValue(value);
	}

	public void setValue(EnumTransactionFieldId id, int value) {
		field(id).setValue(value);
	}

	/** A field of one side (leg) of the deal. */
	public Field retrieveField(EnumTranfField id, int side) {
		return legs.get(side).field(id);
	}

	public Instrument getInstrument() {
		return new Instrument(this);
	}

	public Leg getLeg(int index) {
		return legs.get(index);
	}

	public int getLegCount() {
		return legs.size();
	}

	public List<Leg> getLegs() {
		return legs;
	}

	public ModelInputs getModelInputs() {
		return new ModelInputs(this);
	}

	/** The pricing details: the same per-leg inputs the pricer reads. */
	public ModelInputs getPricingDetails() {
		return new ModelInputs(this);
	}

	/** Nothing to prepare: the stand-in prices straight from the deal's fields. */
	public void prepareForPricing() {
	}

	/** Gives a deal that was never saved a temporary (negative) transaction number. */
	public void assignTemporaryIds() {
		if (row.get("tran_num") == null || ((Number) row.get("tran_num")).intValue() == 0) {
			row.put("tran_num", Integer.valueOf(TradingFactory.nextTemporaryId()));
		}
	}

	/** A copy of the deal (its own rows), as the same transaction. */
	@Override
	public Transaction clone() {
		Object[] state = TradingFactory.stateOf(this);
		return TradingFactory.restore(state, staticData);
	}

	@Override
	public String toString() {
		return "Transaction " + row.get("tran_num") + " (deal " + row.get("deal_tracking_num") + ")";
	}
}
