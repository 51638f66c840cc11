// Stand-in of the host API: a leg of a grid point's market instrument; its fields come from the grid
// point definition (idx_gpt_def: notional, yield_basis, roll_convention, disc_index) and its index.
package com.fennerix.openrisk.market;

import java.util.Map;

import com.fennerix.openrisk.staticdata.ConstField;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Disposable;

public class MarketInstrumentLeg implements Disposable {

	private final GridPoint gridPoint;

	MarketInstrumentLeg(GridPoint gridPoint) {
		this.gridPoint = gridPoint;
	}

	public ConstField getField(EnumMarketInstrumentLegFieldId id) {
		Map<String, Object> d = gridPoint.getDefinition();
		switch (id) {
		case ProjectionIdx:
			return new ConstField(id.getName(), gridPoint.getIndex().getId());
		case DiscountingIdx:
			int disc = MarketDb.asInt(d.get("disc_index"));
			return new ConstField(id.getName(), disc == 0 ? gridPoint.getIndex().getId() : disc);
		case Notional:
			return new ConstField(id.getName(), MarketDb.asDouble(d.get("notional")));
		case YieldBasis:
			return new ConstField(id.getName(), MarketDb.asInt(d.get("yield_basis")));
		default:
			return new ConstField(id.getName(), MarketDb.asInt(d.get("roll_convention")));
		}
	}

	Table asTable() {
		Table t = gridPoint.getIndex().market.newTable("Instrument");
		for (EnumMarketInstrumentLegFieldId id : EnumMarketInstrumentLegFieldId.values()) {
			t.addColumn(id.getName(), EnumColType.String);
		}
		t.addRows(1);
		for (EnumMarketInstrumentLegFieldId id : EnumMarketInstrumentLegFieldId.values()) {
			t.setString(id.getName(), 0, getField(id).getValueAsString());
		}
		return t;
	}

	public void dispose() {
	}
}
