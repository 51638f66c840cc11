// Stand-in of the host API: a grid point of an index (a row of idx_gpt_def); its input is the index's
// value for the grid point id.
package com.fennerix.openrisk.market;

import java.util.Date;
import java.util.Map;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;

public class GridPoint {

	private final Index index;
	private final Map<String, Object> def;

	GridPoint(Index index, Map<String, Object> def) {
		this.index = index;
		this.def = def;
	}

	public Index getIndex() {
		return index;
	}

	public int getId() {
		return MarketDb.asInt(def.get("gpt_id"));
	}

	public String getName() {
		return MarketDb.asString(def.get("gpt_name"));
	}

	public String getLabel() {
		return getName();
	}

	public String getInputLabel() {
		return getName();
	}

	public Date getStartDate() {
		Date d = MarketDb.asDate(def.get("start_date"));
		return d == null ? index.market.getCurrentDate() : d;
	}

	public Date getEndDate() {
		return MarketDb.asDate(def.get("end_date"));
	}

	public boolean isActive() {
		return MarketDb.asInt(def.get("active")) == 1;
	}

	public EnumGptCategory getCategory() {
		return EnumGptCategory.retrieve(MarketDb.asInt(def.get("category")));
	}

	public EnumGptInputFormat getInputFormat() {
		return EnumGptInputFormat.retrieve(MarketDb.asInt(def.get("input_format")));
	}

	/** The size of the delta bump of this grid point, in input units. */
	public double getDeltaShift() {
		return MarketDb.asDouble(def.get("delta_shift"));
	}

	public EnumGptShift getDeltaShiftType() {
		return EnumGptShift.retrieve(MarketDb.asInt(def.get("delta_shift_type")));
	}

	public double getBidOfferSpread() {
		return MarketDb.asDouble(def.get("bo_spread"));
	}

	public double getValue() {
		return index.getValue(getId());
	}

	/**
	 * A field of the grid point: inputs (user, effective, close) are the input value, the spreads the
	 * bid/offer spread, Change the difference to the saved universal value; the others are not kept (0).
	 */
	public double getValue(EnumGptField field) {
		switch (field) {
		case UserInput:
		case EffInput:
		case Close:
			return getValue();
		case BOSpread:
		case Spread:
			return getBidOfferSpread();
		case Change:
			Map<String, Object> r = MarketDb.row("SELECT input FROM market_data WHERE element_kind = 'index' AND element_id = ? AND gpt_id = ?", index.getId(), getId());
			return r == null ? 0.0 : getValue() - MarketDb.asDouble(r.get("input"));
		default:
			return 0.0;
		}
	}

	/** A field with its bid, mid and offer values (half the bid/offer spread around the mid). */
	public GridPointField getField(EnumGptField field) {
		return new GridPointField(field, getValue(field), getBidOfferSpread());
	}

	public MarketInstrument getInstrument() {
		return new MarketInstrument(this);
	}

	public Table getInstrumentAsTable() {
		return getInstrument().getLegs().get(0).asTable();
	}

	Map<String, Object> getDefinition() {
		return def;
	}
}
